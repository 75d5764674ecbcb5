/*
 * Port answering one snapshot that holds both the Groovy and the Rhino entry lists, for an event
 * with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult

interface GetCompiledFunctionsCacheStatePort {
    fun handle(event: GetCompiledFunctionsCacheStateEvent): GetCompiledFunctionsCacheStateResult
}

object GetCompiledFunctionsCacheStateEvent
