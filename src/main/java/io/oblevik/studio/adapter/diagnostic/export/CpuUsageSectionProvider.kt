/*
 * Produces the CPU usage section of a diagnostic export, enabled when the requested sections ask
 * for CPU usages. provide loads the records in the query's time range and reduces each to a
 * timestamp text, an average and a peak. It serializes that list with the shared ObjectMapper into
 * one JSON file.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticCpuUsageByFilter
import io.oblevik.studio.adapter.core.diagnostic.CpuUsageServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import java.time.format.DateTimeFormatter
import tools.jackson.databind.ObjectMapper

class CpuUsageSectionProvider(
    private val wrapper: CpuUsageServiceWrapper,
    private val objectMapper: ObjectMapper
) : DiagnosticSectionProvider {

    /**
     * Entry fixes the JSON field names of each exported record and holds the timestamp as text
     * rather than a date object.
     */
    private data class Entry(
        val timestamp: String,
        val average: Double,
        val peak: Double
    )

    override val name = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections) = sections.cpuUsages

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        val filter = FindDiagnosticCpuUsageByFilter.builder()
            .timestampFrom(query.timestampFrom)
            .timestampTo(query.timestampTo)
            .build()
        val data = wrapper.findAll(filter).map { dto ->
            Entry(
                timestamp = dto.timestamp().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                average = dto.average(),
                peak = dto.peak()
            )
        }
        // With no matching records the section still yields one file, holding an empty JSON array.
        return listOf(DiagnosticFile(FILENAME, objectMapper.writeValueAsBytes(data)))
    }

    private companion object {
        const val SECTION_NAME = "cpuUsages"
        const val FILENAME = "cpu-usages.json"
    }
}
