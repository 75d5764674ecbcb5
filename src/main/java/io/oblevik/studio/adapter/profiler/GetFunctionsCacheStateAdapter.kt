/*
 * Reports the function cache state: handle reads every code group from the wrapped function cache
 * manager and maps each one through buildResult into a result record, keeping the order in which
 * the wrapper returns them.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.core.mp.manager.FunctionGroup
import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStatePort

class GetFunctionsCacheStateAdapter(
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper
) : GetFunctionsCacheStatePort {

    override fun handle(event: GetFunctionsCacheStateEvent): List<GetFunctionsCacheStateResult> {
        return functionCacheManagerWrapper.allCodesGroups.map { buildResult(it) }
    }

    private fun buildResult(functionGroup: FunctionGroup): GetFunctionsCacheStateResult {
        return GetFunctionsCacheStateResult(
            code = functionGroup.code,
            all = functionGroup.all.map { it.toString() },
            heads = functionGroup.heads.map { it.toString() },
        )
    }
}
