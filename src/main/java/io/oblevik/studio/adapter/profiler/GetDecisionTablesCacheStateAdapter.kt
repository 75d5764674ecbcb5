/*
 * Lists every parameter group held by the parameter cache manager wrapper as one result per group.
 * Each group's parameters and heads are turned into their string forms.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.core.mp.manager.ParameterGroup
import io.oblevik.studio.adapter.core.decisiontables.ParamCacheManagerWrapper
import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStatePort

class GetDecisionTablesCacheStateAdapter(
    private val paramCacheManagerWrapper: ParamCacheManagerWrapper
) : GetDecisionTablesCacheStatePort {
    /**
     * The result list has one item per group, in the order allCodesGroups yields them, and it is
     * empty when no groups are cached.
     */
    override fun handle(event: GetDecisionTablesCacheStateEvent): List<GetDecisionTablesCacheStateResult> =
        paramCacheManagerWrapper.allCodesGroups.map(::buildResult)

    /**
     * Params and heads are reduced to toString() text, so the result is for display only.
     */
    private fun buildResult(parameterGroup: ParameterGroup) =
        GetDecisionTablesCacheStateResult(
            code = parameterGroup.code,
            params = parameterGroup.all.map { it.toString() },
            heads = parameterGroup.heads.map { it.toString() }
        )
}
