// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.diagnostic.dto

import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummary
import java.time.LocalDateTime

/** The CPU cores this instance used in one minute: on average and at the highest reading. */
class DiagnosticCpuUsageDto(private val timestamp: LocalDateTime, private val average: Double, private val peak: Double) {
    fun timestamp() = timestamp
    fun average() = average
    fun peak() = peak
}

/** CPU cores used over a time window: the last reading, the average and the peak. */
class LicenseUsageSummaryDto(
    private val lastUpdated: LocalDateTime?, private val currentUsage: Double?, private val averageUsage: Double?, private val peakUsage: Double?
) {
    fun lastUpdated() = lastUpdated
    fun currentUsage() = currentUsage
    fun averageUsage() = averageUsage
    fun peakUsage() = peakUsage
}

/** A time in which the CPU cores used exceeded what the licence permits; open while [endTimestamp] is null. */
class DiagnosticLicenseCpuExceedanceDto(
    private val startTimestamp: LocalDateTime, private val endTimestamp: LocalDateTime?, private val severity: Severity,
    private val peakCpuUsage: Double, private val permittedLimit: Int, private val licenseNumber: String?
) {
    enum class Severity { WARNING, CRITICAL }

    fun startTimestamp() = startTimestamp
    fun endTimestamp() = endTimestamp
    fun severity() = severity
    fun peakCpuUsage() = peakCpuUsage
    fun permittedLimit() = permittedLimit
    fun licenseNumber() = licenseNumber
}

/** A running instance of the engine and its last sign of life. */
class DiagnosticRuntimeInfoDto(
    private val instanceId: String, private val instanceName: String, private val hostIp: String, private val processId: String,
    private val virtualCpuCount: Int, private val startTimestamp: LocalDateTime, private val lastHeartbeat: LocalDateTime,
    private val runtimeVersion: String
) {
    fun instanceId() = instanceId
    fun instanceName() = instanceName
    fun hostIp() = hostIp
    fun processId() = processId
    fun virtualCpuCount() = virtualCpuCount
    fun startTimestamp() = startTimestamp
    fun lastHeartbeat() = lastHeartbeat
    fun runtimeVersion() = runtimeVersion
}

/** One reading of the JVM's CPU, memory, threads and garbage collection. */
class DiagnosticRuntimeMetricDto(
    val instanceId: String,
    private val timestamp: LocalDateTime,
    private val cpuProcessLoad: Double,
    private val cpuSystemLoad: Double,
    private val systemLoadAverage: Double,
    private val heapUsedBytes: Long,
    private val heapMaxBytes: Long,
    private val nonHeapUsedBytes: Long,
    private val memPoolEdenBytes: Long?,
    private val memPoolSurvivorBytes: Long?,
    private val memPoolOldGenBytes: Long?,
    private val memPoolMetaspaceBytes: Long?,
    private val committedVirtualMemoryBytes: Long,
    private val systemFreeMemoryBytes: Long,
    private val systemTotalMemoryBytes: Long,
    private val threadCount: Int,
    private val peakThreadCount: Int,
    private val daemonThreadCount: Int,
    private val gcYoungCount: Long,
    private val gcYoungTimeMs: Long,
    private val gcOldCount: Long,
    private val gcOldTimeMs: Long,
    private val jvmUptimeMs: Long
) {
    fun timestamp() = timestamp
    fun cpuProcessLoad() = cpuProcessLoad
    fun cpuSystemLoad() = cpuSystemLoad
    fun systemLoadAverage() = systemLoadAverage
    fun heapUsedBytes() = heapUsedBytes
    fun heapMaxBytes() = heapMaxBytes
    fun nonHeapUsedBytes() = nonHeapUsedBytes
    fun memPoolEdenBytes() = memPoolEdenBytes
    fun memPoolSurvivorBytes() = memPoolSurvivorBytes
    fun memPoolOldGenBytes() = memPoolOldGenBytes
    fun memPoolMetaspaceBytes() = memPoolMetaspaceBytes
    fun committedVirtualMemoryBytes() = committedVirtualMemoryBytes
    fun systemFreeMemoryBytes() = systemFreeMemoryBytes
    fun systemTotalMemoryBytes() = systemTotalMemoryBytes
    fun threadCount() = threadCount
    fun peakThreadCount() = peakThreadCount
    fun daemonThreadCount() = daemonThreadCount
    fun gcYoungCount() = gcYoungCount
    fun gcYoungTimeMs() = gcYoungTimeMs
    fun gcOldCount() = gcOldCount
    fun gcOldTimeMs() = gcOldTimeMs
    fun jvmUptimeMs() = jvmUptimeMs
}

/** The JVM's threads at one moment. */
class DiagnosticThreadStateSnapshotDto(private val instanceId: String, private val createDate: LocalDateTime, private val threads: List<ThreadEntryDto>) {
    fun instanceId() = instanceId
    fun createDate() = createDate
    fun threads() = threads

    class ThreadEntryDto(private val id: Long, private val name: String, private val state: Thread.State, private val cpuTimeMs: Long, private val userTimeMs: Long) {
        fun id() = id
        fun name() = name
        fun state() = state
        fun cpuTimeMs() = cpuTimeMs
        fun userTimeMs() = userTimeMs
    }
}

open class DiagnosticCallStackReportHeaderDto(
    private val id: Long, private val elementName: String, private val elementType: DiagnosticCallStackEvent.ElementType,
    private val createDate: LocalDateTime, private val instanceId: String?, private val instanceName: String?, private val totalDurationNanos: Long
) {
    fun id() = id
    fun elementName() = elementName
    fun elementType() = elementType
    fun createDate() = createDate
    fun instanceId() = instanceId
    fun instanceName() = instanceName
    fun totalDurationNanos() = totalDurationNanos
}

/** A call stack report: the element called and, in its summary, what it called in turn. */
class DiagnosticCallStackReportDto(
    id: Long, createDate: LocalDateTime, instanceId: String?, instanceName: String?, private val summary: DiagnosticCallStackSummary
) : DiagnosticCallStackReportHeaderDto(
    id, summary.rootNode.elementName, summary.rootNode.elementType, createDate, instanceId, instanceName, summary.rootNode.totalDurationNanos
) {
    fun summary() = summary
}
