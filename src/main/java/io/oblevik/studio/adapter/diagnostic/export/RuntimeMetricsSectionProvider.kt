/*
 * Diagnostic export section that reads the runtime metric readings of one instance within a time
 * window and writes them as a single JSON file. isEnabled ties the section to the runtimeMetrics
 * flag of the requested sections. provide builds a filter from the query, maps each returned
 * reading to a flat Entry, and serializes the whole list with the injected ObjectMapper.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeMetricsByFilter
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeMetricServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import java.time.format.DateTimeFormatter
import tools.jackson.databind.ObjectMapper

/**
 * Produces `runtime-metrics.json` — the runtime metric readings of the query's instance
 * within the query's time window.
 */
class RuntimeMetricsSectionProvider(
    private val wrapper: DiagnosticRuntimeMetricServiceWrapper,
    private val objectMapper: ObjectMapper
) : DiagnosticSectionProvider {

    /**
     * Flat shape of one reading as written to JSON. The timestamp is already text, so its format
     * does not depend on how the mapper handles date types.
     */
    private data class Entry(
        val timestamp: String,
        val cpuProcessLoad: Double,
        val cpuSystemLoad: Double,
        val systemLoadAverage: Double,
        val heapUsedBytes: Long,
        val heapMaxBytes: Long,
        val nonHeapUsedBytes: Long,
        val committedVirtualMemoryBytes: Long,
        val threadCount: Int,
        val gcYoungCount: Long,
        val gcOldCount: Long,
        val jvmUptimeMs: Long
    )

    override val name = SECTION_NAME

    /**
     * The section is exported only when the caller asked for runtime metrics.
     */
    override fun isEnabled(sections: ExportDiagnosticSections) = sections.runtimeMetrics

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        // Narrows the readings to the query's instance and to its from/to timestamps. Whether the
        // bounds are inclusive is decided by the filter's consumer.
        val filter = FindDiagnosticRuntimeMetricsByFilter.builder()
            .instanceId(query.instanceId)
            .timestampFrom(query.timestampFrom)
            .timestampTo(query.timestampTo)
            .build()
        // Timestamps are formatted with ISO_LOCAL_DATE_TIME, so they carry date and time separated
        // by 'T' and no zone or offset.
        val data = wrapper.findAll(filter).map { dto ->
            Entry(
                timestamp = dto.timestamp().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                cpuProcessLoad = dto.cpuProcessLoad(),
                cpuSystemLoad = dto.cpuSystemLoad(),
                systemLoadAverage = dto.systemLoadAverage(),
                heapUsedBytes = dto.heapUsedBytes(),
                heapMaxBytes = dto.heapMaxBytes(),
                nonHeapUsedBytes = dto.nonHeapUsedBytes(),
                committedVirtualMemoryBytes = dto.committedVirtualMemoryBytes(),
                threadCount = dto.threadCount(),
                gcYoungCount = dto.gcYoungCount(),
                gcOldCount = dto.gcOldCount(),
                jvmUptimeMs = dto.jvmUptimeMs()
            )
        }
        // Always returns exactly one file, even when nothing matches; the content is then an empty
        // JSON array.
        return listOf(DiagnosticFile(FILENAME, objectMapper.writeValueAsBytes(data)))
    }

    private companion object {
        const val SECTION_NAME = "runtimeMetrics"
        const val FILENAME = "runtime-metrics.json"
    }
}
