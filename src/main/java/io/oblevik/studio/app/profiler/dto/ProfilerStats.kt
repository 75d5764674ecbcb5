package io.oblevik.studio.app.profiler.dto

/** How often an element was loaded or invoked and how long it took (nanoseconds). */
data class ProfilerStats(val key: String, val count: Long, val totalTime: Long, val minTime: Long, val maxTime: Long, val avgTime: Long)

data class DecisionTablesStatsResult(val invokeStats: List<ProfilerStats>, val loadStats: List<ProfilerStats>)

data class FunctionsStatsResult(val invokeStats: List<ProfilerStats>, val loadStats: List<ProfilerStats>)

data class FlowsStatsResult(val invokeStats: List<ProfilerStats>, val loadStats: List<ProfilerStats>)

/** How often a domain element was read from the domain cache and how long it took (nanoseconds). */
data class GetDomainStatsResult(val code: String, val count: Long, val totalTime: Long, val minTime: Long, val maxTime: Long, val avgTime: Long)

/** A SQL statement: how long it took in all and on average (milliseconds), and how often it ran. */
data class GetJdbcUsageResult(val sqlUid: String, val sql: String, val totalTime: Long, val avg: Double, val count: Long)
