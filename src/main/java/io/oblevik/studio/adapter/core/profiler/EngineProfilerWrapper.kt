/*
 * Turns engine profiler statistics into studio DTOs and clears them. Decision-table figures come
 * from EngineProfiler.PARAMETER. Functions and flows share EngineProfiler.FUNCTION and are split
 * by the "{FLOW}" key prefix, so a key such as "{FLOW}checkout" counts as a flow and "calcPrice"
 * counts as a function.
 */
package io.oblevik.studio.adapter.core.profiler

import io.oblevik.runtime.profiler.ProfilerStat
import io.oblevik.runtime.profiler.engine.EngineProfiler
import io.oblevik.studio.app.profiler.dto.DecisionTablesStatsResult
import io.oblevik.studio.app.profiler.dto.FlowsStatsResult
import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult
import io.oblevik.studio.app.profiler.dto.ProfilerStats

class EngineProfilerWrapper {

    fun getDecisionTablesStats(): DecisionTablesStatsResult {
        // Decision tables are read from the PARAMETER profiler, not from a profiler of their own.
        val table = EngineProfiler.PARAMETER
        return DecisionTablesStatsResult(
            mapStats(table.invokeStats),
            mapStats(table.loadStats)
        )
    }

    /**
     * Drops "{FLOW}"-prefixed keys so that flows are reported only by getFlowsStats.
     */
    fun getFunctionsStats(): FunctionsStatsResult {
        val function = EngineProfiler.FUNCTION
        return FunctionsStatsResult(
            mapStats(function.invokeStats.filter { !it.key.startsWith("{FLOW}") }),
            mapStats(function.loadStats.filter { !it.key.startsWith("{FLOW}") })
        )
    }

    // Flows are profiled by the function profiler under keys prefixed with "{FLOW}"
    fun getFlowsStats(): FlowsStatsResult {
        val flow = EngineProfiler.FUNCTION
        return FlowsStatsResult(
            mapStats(flow.invokeStats.filter { it.key.startsWith("{FLOW}") }),
            mapStats(flow.loadStats.filter { it.key.startsWith("{FLOW}") })
        )
    }

    /**
     * Resets both the invoke and the load profiler so the two stay consistent.
     */
    fun clearDecisionTableStats() {
        val table = EngineProfiler.PARAMETER
        table.invokeProfiler.clear()
        table.loadProfiler.clear()
    }

    fun clearFunctionsStats() {
        val function = EngineProfiler.FUNCTION
        // Uses the same prefix test as getFunctionsStats, so clearing functions targets the keys
        // that flows do not use.
        function.invokeProfiler.clear { !it.startsWith("{FLOW}") }
        function.loadProfiler.clear { !it.startsWith("{FLOW}") }
    }

    fun clearFlowsStats() {
        val flow = EngineProfiler.FUNCTION
        // Takes the opposite predicate to clearFunctionsStats.
        flow.invokeProfiler.clear { it.startsWith("{FLOW}") }
        flow.loadProfiler.clear { it.startsWith("{FLOW}") }
    }

    /**
     * Copies fields in DTO constructor order: key, count, totalTime, minTime, maxTime, avgTime. An
     * empty list maps to an empty list.
     */
    private fun mapStats(stats: List<ProfilerStat>): List<ProfilerStats> =
        stats.map {
            ProfilerStats(it.key, it.count, it.totalTime, it.minTime, it.maxTime, it.avgTime)
        }
}
