/*
 * Port answering flow invoke and load statistics for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.FlowsStatsResult

interface GetFlowsStatsPort {
    fun handle(event: GetFlowsStatsEvent): FlowsStatsResult
}

object GetFlowsStatsEvent
