/*
 * Returns flow statistics straight from the engine profiler wrapper, without changing them.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsPort

class GetFlowsStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : GetFlowsStatsPort {
    /**
     * The wrapper already returns FlowsStatsResult, so this adapter adds no mapping.
     */
    override fun handle(event: GetFlowsStatsEvent): FlowsStatsResult =
        engineProfilerWrapper.getFlowsStats()
}
