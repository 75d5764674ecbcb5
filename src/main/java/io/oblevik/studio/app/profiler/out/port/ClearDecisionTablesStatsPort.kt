/*
 * Port that takes an event object with no data and answers nothing.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearDecisionTablesStatsPort {
    fun handle(event: ClearDecisionTablesStatsEvent)
}

object ClearDecisionTablesStatsEvent
