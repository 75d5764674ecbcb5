/*
 * Port for flow statistics that takes an event object with no data and answers nothing.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearFlowsStatsPort {
    fun handle(event: ClearFlowsStatsEvent)
}

object ClearFlowsStatsEvent
