/*
 * Clears the compiled function cache through the function cache manager wrapper when the port is
 * invoked, then reports success.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCachePort

class ClearCompiledFunctionsCacheAdapter(
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper
) : ClearCompiledFunctionsCachePort {
    override fun handle(event: ClearCompiledFunctionsCacheEvent): ClearCompiledFunctionsCacheResult {
        // Any exception from the invalidation escapes to the caller, so SUCCESS is returned only
        // after the invalidation finishes.
        functionCacheManagerWrapper.invalidateCompiledFunctionsCache()
        return ClearCompiledFunctionsCacheResult.SUCCESS
    }
}
