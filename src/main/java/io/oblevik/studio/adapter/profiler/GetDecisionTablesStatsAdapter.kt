/*
 * Returns decision table statistics straight from the engine profiler wrapper, with no mapping or
 * filtering in this adapter.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsPort

class GetDecisionTablesStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : GetDecisionTablesStatsPort {
    /**
     * The wrapper already produces the port's result type, so it is passed through unchanged.
     */
    override fun handle(event: GetDecisionTablesStatsEvent): DecisionTablesStatsResult =
        engineProfilerWrapper.getDecisionTablesStats()
}
