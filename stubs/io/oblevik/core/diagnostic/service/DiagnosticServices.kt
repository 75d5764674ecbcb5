// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.diagnostic.service

import io.oblevik.core.diagnostic.dao.FindDiagnosticCallStackReportsByFilter
import io.oblevik.core.diagnostic.dao.FindDiagnosticCpuUsageByFilter
import io.oblevik.core.diagnostic.dao.FindDiagnosticLicenseCpuExceedanceByFilter
import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeInfoByFilter
import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeMetricsByFilter
import io.oblevik.core.diagnostic.dao.FindDiagnosticThreadStateSnapshotByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportHeaderDto
import io.oblevik.core.diagnostic.dto.DiagnosticCpuUsageDto
import io.oblevik.core.diagnostic.dto.DiagnosticLicenseCpuExceedanceDto
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeInfoDto
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeMetricDto
import io.oblevik.core.diagnostic.dto.DiagnosticThreadStateSnapshotDto
import io.oblevik.core.diagnostic.dto.LicenseUsageSummaryDto
import io.oblevik.core.license.infrastructure.persistence.jpa.repositories.LicenseJPARepository
import io.oblevik.core.mp.smartparam.proxy.ParamService
import io.oblevik.core.utils.page
import io.oblevik.runtime.profiler.callstack.CallStackProfiler
import java.lang.management.ManagementFactory
import java.net.InetAddress
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Optional
import java.util.concurrent.ConcurrentLinkedDeque
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.stereotype.Component
import org.springframework.stereotype.Service
import com.sun.management.OperatingSystemMXBean as SunOperatingSystemMXBean

/**
 * Reads this JVM once a minute (and at start): its heartbeat, CPU, memory, threads and garbage collection, the CPU
 * cores it used, and whether they exceeded what the current licence permits. Keeps the readings of the last day.
 */
@Component
class DiagnosticRecorder(private val paramService: ParamService, private val licenseRepository: LicenseJPARepository) {

    private val runtime = ManagementFactory.getRuntimeMXBean()
    private val os = ManagementFactory.getOperatingSystemMXBean() as? SunOperatingSystemMXBean
    private val threads = ManagementFactory.getThreadMXBean()
    private val cores = Runtime.getRuntime().availableProcessors()
    private var lastCpuNanos = 0L
    private var lastUptimeMs = 0L

    val instanceId: String get() = paramService.instanceId
    val instanceName: String = runtime.name
    private val startTimestamp = toLocal(runtime.startTime)
    private val hostIp: String = runCatching { InetAddress.getLocalHost().hostAddress }.getOrDefault(InetAddress.getLoopbackAddress().hostAddress)

    @Volatile
    private var lastHeartbeat: LocalDateTime = startTimestamp
    val metrics = ConcurrentLinkedDeque<DiagnosticRuntimeMetricDto>()
    val cpuUsages = ConcurrentLinkedDeque<DiagnosticCpuUsageDto>()
    val snapshots = ConcurrentLinkedDeque<DiagnosticThreadStateSnapshotDto>()
    val exceedances = ConcurrentLinkedDeque<DiagnosticLicenseCpuExceedanceDto>()

    fun runtimeInfo() = DiagnosticRuntimeInfoDto(
        instanceId, instanceName, hostIp, ProcessHandle.current().pid().toString(), cores, startTimestamp, lastHeartbeat,
        System.getProperty("java.runtime.version") ?: Runtime.version().toString()
    )

    init {
        sample()
    }

    @Scheduled(fixedRate = SAMPLE_RATE_MS, initialDelay = SAMPLE_RATE_MS)
    @Synchronized
    fun sample() {
        val now = LocalDateTime.now()
        lastHeartbeat = now
        val cpuNanos = os?.processCpuTime ?: 0L
        val uptimeMs = runtime.uptime
        // CPU cores used since the last reading: CPU time spent over the time passed
        val coresUsed = if (uptimeMs > lastUptimeMs) (cpuNanos - lastCpuNanos) / 1_000_000.0 / (uptimeMs - lastUptimeMs) else 0.0
        lastCpuNanos = cpuNanos
        lastUptimeMs = uptimeMs
        val processLoad = os?.processCpuLoad?.takeIf { it >= 0 } ?: 0.0
        cpuUsages.addLast(DiagnosticCpuUsageDto(now, coresUsed, maxOf(coresUsed, processLoad * cores)))
        metrics.addLast(metric(now, processLoad))
        snapshots.addLast(snapshot(now))
        checkLicence(now, maxOf(coresUsed, processLoad * cores))
        val oldest = now.minusDays(1)
        listOf(metrics, cpuUsages, snapshots).forEach { readings -> readings.removeIf { timeOf(it).isBefore(oldest) } }
    }

    private fun metric(now: LocalDateTime, processLoad: Double): DiagnosticRuntimeMetricDto {
        val memory = ManagementFactory.getMemoryMXBean()
        val pools = ManagementFactory.getMemoryPoolMXBeans()
        fun pool(vararg names: String) = pools.firstOrNull { p -> names.any { p.name.contains(it) } }?.usage?.used
        val (young, old) = ManagementFactory.getGarbageCollectorMXBeans()
            .partition { gc -> YOUNG_COLLECTORS.any { gc.name.contains(it) } }
        return DiagnosticRuntimeMetricDto(
            instanceId, now, processLoad, os?.cpuLoad?.takeIf { it >= 0 } ?: 0.0, os?.systemLoadAverage ?: -1.0,
            memory.heapMemoryUsage.used, memory.heapMemoryUsage.max, memory.nonHeapMemoryUsage.used,
            pool("Eden"), pool("Survivor"), pool("Old Gen", "Tenured"), pool("Metaspace"),
            os?.committedVirtualMemorySize ?: 0, os?.freeMemorySize ?: 0, os?.totalMemorySize ?: 0,
            threads.threadCount, threads.peakThreadCount, threads.daemonThreadCount,
            young.sumOf { it.collectionCount.coerceAtLeast(0) }, young.sumOf { it.collectionTime.coerceAtLeast(0) },
            old.sumOf { it.collectionCount.coerceAtLeast(0) }, old.sumOf { it.collectionTime.coerceAtLeast(0) },
            runtime.uptime
        )
    }

    private fun snapshot(now: LocalDateTime) = DiagnosticThreadStateSnapshotDto(instanceId, now, threads.dumpAllThreads(false, false).map {
        DiagnosticThreadStateSnapshotDto.ThreadEntryDto(
            it.threadId, it.threadName, it.threadState,
            threads.getThreadCpuTime(it.threadId).coerceAtLeast(0) / 1_000_000, threads.getThreadUserTime(it.threadId).coerceAtLeast(0) / 1_000_000
        )
    })

    /** Opens, extends or closes an exceedance of the CPU cores the current licence permits. */
    private fun checkLicence(now: LocalDateTime, coresUsed: Double) {
        val licence = licenseRepository.findCurrentLicense(Date.from(now.atZone(ZoneId.systemDefault()).toInstant())).orElse(null)
        val permitted = licence?.permittedCpuCores
        val open = exceedances.peekLast()?.takeIf { it.endTimestamp() == null }
        if (permitted != null && coresUsed > permitted) {
            val peak = maxOf(coresUsed, open?.peakCpuUsage() ?: 0.0)
            val severity = if (peak > permitted * CRITICAL_FACTOR) DiagnosticLicenseCpuExceedanceDto.Severity.CRITICAL else DiagnosticLicenseCpuExceedanceDto.Severity.WARNING
            open?.let { exceedances.remove(it) }
            exceedances.addLast(DiagnosticLicenseCpuExceedanceDto(open?.startTimestamp() ?: now, null, severity, peak, permitted, licence.licenseNumber))
        } else if (open != null) {
            exceedances.remove(open)
            exceedances.addLast(DiagnosticLicenseCpuExceedanceDto(open.startTimestamp(), now, open.severity(), open.peakCpuUsage(), open.permittedLimit(), open.licenseNumber()))
        }
    }

    private fun timeOf(reading: Any): LocalDateTime = when (reading) {
        is DiagnosticRuntimeMetricDto -> reading.timestamp()
        is DiagnosticCpuUsageDto -> reading.timestamp()
        is DiagnosticThreadStateSnapshotDto -> reading.createDate()
        else -> error("Not a reading: $reading")
    }

    companion object {
        const val SAMPLE_RATE_MS = 60_000L
        private const val CRITICAL_FACTOR = 1.5
        private val YOUNG_COLLECTORS = listOf("Young", "Scavenge", "Copy", "ParNew", "Minor")

        fun toLocal(epochMs: Long): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), ZoneId.systemDefault())
    }
}

/** The instances that gave a sign of life in the window: here, this one. */
@Service
class DiagnosticRuntimeInfoService(private val recorder: DiagnosticRecorder) {
    fun findAll(filter: FindDiagnosticRuntimeInfoByFilter): List<DiagnosticRuntimeInfoDto> =
        listOf(recorder.runtimeInfo()).filter { filter.meets(it.startTimestamp(), it.lastHeartbeat()) }
}

@Service
class DiagnosticRuntimeMetricService(private val recorder: DiagnosticRecorder) {
    fun findAll(filter: FindDiagnosticRuntimeMetricsByFilter): List<DiagnosticRuntimeMetricDto> =
        recorder.metrics.filter { (filter.instanceId == null || it.instanceId == filter.instanceId) && filter.contains(it.timestamp()) }
}

@Service
class DiagnosticCpuUsageService(private val recorder: DiagnosticRecorder) {
    fun findAll(filter: FindDiagnosticCpuUsageByFilter): List<DiagnosticCpuUsageDto> = recorder.cpuUsages.filter { filter.contains(it.timestamp()) }

    fun getCpuUsageSummary(from: LocalDateTime, to: LocalDateTime): LicenseUsageSummaryDto {
        val usages = findAll(FindDiagnosticCpuUsageByFilter.builder().timestampFrom(from).timestampTo(to).build())
        return LicenseUsageSummaryDto(
            usages.lastOrNull()?.timestamp(), usages.lastOrNull()?.average(), usages.map { it.average() }.average().takeIf { usages.isNotEmpty() },
            usages.maxOfOrNull { it.peak() }
        )
    }
}

@Service
class DiagnosticLicenseCpuExceedanceService(private val recorder: DiagnosticRecorder) {
    private fun newestFirst() = recorder.exceedances.reversed()

    fun findAll(pageable: Pageable): Page<DiagnosticLicenseCpuExceedanceDto> = page(newestFirst(), pageable)

    fun findAll(filter: FindDiagnosticLicenseCpuExceedanceByFilter): List<DiagnosticLicenseCpuExceedanceDto> =
        newestFirst().filter { filter.meets(it.startTimestamp(), it.endTimestamp() ?: LocalDateTime.now()) }
}

@Service
class DiagnosticThreadStateSnapshotService(private val recorder: DiagnosticRecorder) {
    fun findLatest(filter: FindDiagnosticThreadStateSnapshotByFilter): Optional<DiagnosticThreadStateSnapshotDto> =
        Optional.ofNullable(recorder.snapshots.lastOrNull { (filter.instanceId == null || it.instanceId() == filter.instanceId) && filter.contains(it.createDate()) })
}

/** The call stack reports that the runtime's [CallStackProfiler] kept, as reports of this instance. */
@Service
class DiagnosticCallStackReportService(private val profiler: CallStackProfiler, private val recorder: DiagnosticRecorder) {

    private fun reports() = profiler.reports.map { DiagnosticCallStackReportDto(it.id, it.createDate, recorder.instanceId, recorder.instanceName, it.summary) }

    fun findHeaders(filter: FindDiagnosticCallStackReportsByFilter, pageable: Pageable): Page<DiagnosticCallStackReportHeaderDto> =
        page(reports().filter { r ->
            (filter.elementName == null || r.elementName().contains(filter.elementName, ignoreCase = true)) &&
                (filter.elementType == null || r.elementType() == filter.elementType) && filter.contains(r.createDate()) &&
                (filter.instanceId == null || r.instanceId() == filter.instanceId) &&
                (filter.instanceName == null || r.instanceName().equals(filter.instanceName, ignoreCase = true))
        }, pageable)

    fun findById(id: Long): Optional<DiagnosticCallStackReportDto> = Optional.ofNullable(reports().firstOrNull { it.id() == id })
}
