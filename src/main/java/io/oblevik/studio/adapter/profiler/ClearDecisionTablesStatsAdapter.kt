/*
 * Handles the port that clears decision table statistics by forwarding each event to the engine
 * profiler wrapper, without inspecting the event.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsPort

class ClearDecisionTablesStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : ClearDecisionTablesStatsPort {
    /**
     * Returns Unit, so the caller gets no confirmation value.
     */
    override fun handle(event: ClearDecisionTablesStatsEvent) {
        engineProfilerWrapper.clearDecisionTableStats()
    }
}
