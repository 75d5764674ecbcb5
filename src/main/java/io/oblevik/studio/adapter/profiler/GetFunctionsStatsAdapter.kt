/*
 * Serves the function statistics request by handing it straight to the engine profiler wrapper and
 * returning its getFunctionsStats result unchanged as the port's answer.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.EngineProfilerWrapper
import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsPort

class GetFunctionsStatsAdapter(
    private val engineProfilerWrapper: EngineProfilerWrapper
) : GetFunctionsStatsPort {

    override fun handle(event: GetFunctionsStatsEvent): FunctionsStatsResult = engineProfilerWrapper.getFunctionsStats()
}
