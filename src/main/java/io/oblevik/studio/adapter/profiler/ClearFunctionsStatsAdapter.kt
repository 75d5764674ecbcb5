/*
 * Clears function statistics through the engine profiler wrapper whenever the port is invoked,
 * ignoring the event's contents and returning nothing.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsPort

class ClearFunctionsStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : ClearFunctionsStatsPort {
    override fun handle(event: ClearFunctionsStatsEvent) {
        engineProfilerWrapper.clearFunctionsStats()
    }
}
