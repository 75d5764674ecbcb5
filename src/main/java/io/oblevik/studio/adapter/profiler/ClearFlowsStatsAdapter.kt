/*
 * Clears flow statistics by forwarding each event to the engine profiler wrapper; the event's
 * contents are ignored and nothing is returned.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsPort

class ClearFlowsStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : ClearFlowsStatsPort {
    override fun handle(event: ClearFlowsStatsEvent) {
        engineProfilerWrapper.clearFlowsStats()
    }
}
