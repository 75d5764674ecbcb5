/*
 * Port clearing compiled function scripts for an event with no data; it answers an enum with one
 * value.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult

interface ClearCompiledFunctionsCachePort {
    fun handle(event: ClearCompiledFunctionsCacheEvent): ClearCompiledFunctionsCacheResult
}

object ClearCompiledFunctionsCacheEvent
