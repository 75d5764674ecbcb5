/*
 * Port for function statistics that takes an event object with no data and answers nothing.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearFunctionsStatsPort {
    fun handle(event: ClearFunctionsStatsEvent)
}

object ClearFunctionsStatsEvent
