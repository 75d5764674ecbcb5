/*
 * One sample of JVM and system metrics at a timestamp: CPU loads, heap, pool and system memory in
 * bytes, thread counts, young and old GC counts with times in milliseconds, and uptime.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

/**
 * Only the four memory pool sizes may be null.
 */
data class GetRuntimeMetricsResult(
    val timestamp: LocalDateTime,
    val cpuProcessLoad: Double,
    val cpuSystemLoad: Double,
    val systemLoadAverage: Double,
    val heapUsedBytes: Long,
    val heapMaxBytes: Long,
    val nonHeapUsedBytes: Long,
    val memPoolEdenBytes: Long?,
    val memPoolSurvivorBytes: Long?,
    val memPoolOldGenBytes: Long?,
    val memPoolMetaspaceBytes: Long?,
    val committedVirtualMemoryBytes: Long,
    val systemFreeMemoryBytes: Long,
    val systemTotalMemoryBytes: Long,
    val threadCount: Int,
    val peakThreadCount: Int,
    val daemonThreadCount: Int,
    val gcYoungCount: Long,
    val gcYoungTimeMs: Long,
    val gcOldCount: Long,
    val gcOldTimeMs: Long,
    val jvmUptimeMs: Long
)
