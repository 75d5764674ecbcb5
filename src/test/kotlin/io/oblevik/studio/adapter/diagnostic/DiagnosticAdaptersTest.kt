/*
 * Checks the diagnostic adapters against the running test JVM: runtime info, metrics, the thread
 * snapshot, CPU and licence usage, call stack reports and the zipped diagnostic export. All reads
 * use a window from one hour before to one hour after the test instance is created. instanceId()
 * finds this JVM's own instance id, which most queries then filter by. The call stack test
 * profiles a flow that invokes a freshly created function, then reads the stored report back
 * through its header.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.manager.FunctionCacheManager
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.runtime.profiler.callstack.CallStackProfiler
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent.ElementType
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import io.oblevik.studio.app.diagnostic.dto.RuntimeInfoStatus
import io.oblevik.studio.app.diagnostic.out.port.*
import io.oblevik.studio.app.exception.DiagnosticCallStackReportNotFoundStudioException
import java.io.ByteArrayInputStream
import java.time.LocalDateTime
import java.util.UUID
import java.util.zip.ZipInputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.data.domain.PageRequest

/**
 * Each port and the three core services are injected through the constructor into a full
 * application context.
 */
@SpringBootTest(classes = [StudioApplication::class])
class DiagnosticAdaptersTest(
    @param:Autowired private val getRuntimeInfoPort: GetRuntimeInfoPort,
    @param:Autowired private val getRuntimeMetricsPort: GetRuntimeMetricsPort,
    @param:Autowired private val getThreadStateSnapshotPort: GetThreadStateSnapshotPort,
    @param:Autowired private val getCpuUsagesPort: GetCpuUsagesPort,
    @param:Autowired private val getLicenseUsagePort: GetLicenseUsagePort,
    @param:Autowired private val getCurrentLicensePort: GetCurrentLicensePort,
    @param:Autowired private val getLicenseExceedancesPort: GetLicenseExceedancesPort,
    @param:Autowired private val getCallStackReportHeadersPort: GetCallStackReportHeadersPort,
    @param:Autowired private val getCallStackReportPort: GetCallStackReportPort,
    @param:Autowired private val exportDiagnosticPort: ExportDiagnosticPort,
    @param:Autowired private val functionManager: FunctionManager,
    @param:Autowired private val functionCacheManager: FunctionCacheManager,
    @param:Autowired private val callStackProfiler: CallStackProfiler,
) {
    /**
     * A window of one hour on either side of construction covers this JVM's readings.
     */
    private val from = LocalDateTime.now().minusHours(1)
    private val to = LocalDateTime.now().plusHours(1)
    /**
     * A day starting ten years back lies before this JVM started, so no instance is found in it.
     */
    private val beforeStart = LocalDateTime.now().minusYears(10)

    /**
     * Expects exactly one runtime info in the window and takes its instance id; single() throws if
     * there are none or several.
     */
    private fun instanceId() = getRuntimeInfoPort.handle(GetRuntimeInfoEvent(from, to)).single().instanceId

    @Test
    fun `runtime info describes this JVM as the current, active instance`() {
        val info = getRuntimeInfoPort.handle(GetRuntimeInfoEvent(from, to)).single()
        assertEquals(ProcessHandle.current().pid().toString(), info.processId)
        assertEquals(Runtime.getRuntime().availableProcessors(), info.virtualCpuCount)
        assertTrue(info.isCurrentInstance)
        assertEquals(RuntimeInfoStatus.ACTIVE, info.status)
        // A window long before the start gives an empty list, not an error.
        assertTrue(getRuntimeInfoPort.handle(GetRuntimeInfoEvent(beforeStart, beforeStart.plusDays(1))).isEmpty())
    }

    @Test
    fun `runtime metrics and the thread state snapshot are this JVM's readings, of its own instance only`() {
        val metric = getRuntimeMetricsPort.handle(GetRuntimeMetricsEvent(instanceId(), from, to)).last()
        assertTrue(metric.threadCount > 0 && metric.heapUsedBytes > 0 && metric.jvmUptimeMs > 0)
        // An unknown instance id gives no metrics, and on the snapshot call further down it gives
        // null.
        assertTrue(getRuntimeMetricsPort.handle(GetRuntimeMetricsEvent("other-instance", from, to)).isEmpty())
        val snapshot = getThreadStateSnapshotPort.handle(GetThreadStateSnapshotEvent(instanceId(), from, to))!!
        // Reference Handler is a standard JVM thread, so a snapshot of this JVM must include it.
        assertTrue(snapshot.threads.any { it.name == "Reference Handler" })
        assertNull(getThreadStateSnapshotPort.handle(GetThreadStateSnapshotEvent("other-instance", from, to)))
    }

    @Test
    fun `CPU usage and licence usage are measured, with no licence and so no limit or exceedance`() {
        val usage = getCpuUsagesPort.handle(GetCpuUsagesEvent(from, to)).first()
        // Within each reading, the peak is never below the average.
        assertTrue(usage.average >= 0 && usage.peak >= usage.average)
        val licenceUsage = getLicenseUsagePort.handle(GetLicenseUsageEvent(1))
        // With no licence installed there is no permitted core count, and the next calls find no
        // current licence and no exceedances.
        assertNull(licenceUsage.permittedCpuCores)
        assertTrue(licenceUsage.measurementTimestamp != null && licenceUsage.peakCpuCoreUsage!! >= licenceUsage.averageCpuCoreUsage!!)
        assertNull(getCurrentLicensePort.handle(LocalDateTime.now()))
        assertEquals(0, getLicenseExceedancesPort.handle(GetLicenseExceedancesEvent(PageRequest.of(0, 10))).totalElements)
    }

    @Test
    fun `a call stack report shows the element run and what it called`() {
        val flow = "flow_" + UUID.randomUUID().toString().take(8)
        // A Groovy function that doubles x gets a name derived from the flow name.
        val function = FunctionDto().apply { name = "$flow-twice"; type = "groovy"; impl.body = "x * 2" }
        functionManager.createOrUpdate(function, null)
        // Profiles the flow while invoking the function three times with x set to 0, 1 and 2, so
        // the report has the flow as its root and the function as one child.
        callStackProfiler.profile(flow, ElementType.FLOW) { repeat(3) { functionCacheManager.invoke(function.name, mapOf("x" to it)) } }

        // Headers are filtered by flow name, type FLOW, the window and the instance, and exactly
        // one report is expected.
        val header = getCallStackReportHeadersPort.handle(
            GetCallStackReportHeadersEvent(flow, "FLOW", from, to, instanceId(), null, PageRequest.of(0, 10))
        ).content.single()
        val report = getCallStackReportPort.handle(GetCallStackReportEvent(header.id))
        assertEquals(flow, report.rootNode.elementName)
        val child = report.rootNode.children.single()
        // The child node counts all three invocations and sits one level below the root.
        assertEquals(listOf(function.name, "FUNCTION", 3, 1), listOf(child.elementName, child.elementType, child.invocationCount, child.depth))
        assertTrue(report.totalDurationNanos >= child.totalDurationNanos)
        assertThrows<DiagnosticCallStackReportNotFoundStudioException> { getCallStackReportPort.handle(GetCallStackReportEvent(-1)) }
    }

    @Test
    fun `the diagnostic export zips the manifest and the chosen sections`() {
        val instanceId = instanceId()
        // All seven sections are requested.
        val all = ExportDiagnosticSections(true, true, true, true, true, true, true)
        val export = exportDiagnosticPort.handle(ExportDiagnosticEvent(instanceId, from, to, all))
        assertTrue(export.fileName.startsWith("diagnostic-$instanceId-") && export.fileName.endsWith(".zip"))
        val files = unzip(export.content)
        assertTrue(files.keys.containsAll(listOf("manifest.json", "runtime-info.json", "runtime-metrics.json", "cpu-usages.json",
            "license.json", "license-exceedances.json", "thread-state.json", "callstacks/index.json")))
        assertTrue(files.getValue("runtime-info.json").contains(ProcessHandle.current().pid().toString()))
        // With no licence installed, the licence file holds an empty JSON array.
        assertEquals("[]", files["license.json"])

        // Turns off the metrics, thread state and call stack sections, so their files must vanish
        // from the zip and their names from the manifest.
        val some = all.copy(runtimeMetrics = false, threadState = false, callStackReports = false)
        val smaller = unzip(exportDiagnosticPort.handle(ExportDiagnosticEvent(instanceId, from, to, some)).content)
        assertTrue(smaller.keys.none { it == "runtime-metrics.json" || it == "thread-state.json" || it.startsWith("callstacks/") })
        val manifest = smaller.getValue("manifest.json")
        assertTrue(listOf("runtimeInfo", "cpuUsages", "licenseExceedances").all { manifest.contains("\"$it\"") })
        assertTrue(listOf("runtimeMetrics", "threadState", "callStackReports").none { manifest.contains("\"$it\"") })
    }

    /**
     * Maps each entry name to its content decoded as UTF-8.
     */
    private fun unzip(content: ByteArray): Map<String, String> = ZipInputStream(ByteArrayInputStream(content)).use { zip ->
        generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
    }
}
