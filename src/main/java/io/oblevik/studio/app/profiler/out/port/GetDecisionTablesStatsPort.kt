/*
 * Port answering invoke and load statistics together for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult

interface GetDecisionTablesStatsPort {
    fun handle(event: GetDecisionTablesStatsEvent): DecisionTablesStatsResult
}

object GetDecisionTablesStatsEvent
