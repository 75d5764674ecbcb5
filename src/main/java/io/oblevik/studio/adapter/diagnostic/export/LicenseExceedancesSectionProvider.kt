/*
 * Produces the license CPU exceedance section of a diagnostic export, enabled when the requested
 * sections include license exceedances. provide filters exceedances by the query's time range and
 * flattens each one into JSON-friendly values. It then writes the whole list as one JSON file
 * through the ObjectMapper. It follows the same steps as the CPU usage section and differs only in
 * the record fields.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticLicenseCpuExceedanceByFilter
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticLicenseCpuExceedanceServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import java.time.format.DateTimeFormatter
import tools.jackson.databind.ObjectMapper

class LicenseExceedancesSectionProvider(
    private val wrapper: DiagnosticLicenseCpuExceedanceServiceWrapper,
    private val objectMapper: ObjectMapper
) : DiagnosticSectionProvider {

    /**
     * endTimestamp and licenseNumber are nullable, so those JSON fields may come out as null for
     * an exceedance.
     */
    private data class Entry(
        val startTimestamp: String,
        val endTimestamp: String?,
        val severity: String,
        val peakCpuUsage: Double,
        val permittedLimit: Int,
        val licenseNumber: String?
    )

    override val name = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections) = sections.licenseExceedances

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        val filter = FindDiagnosticLicenseCpuExceedanceByFilter.builder()
            .timestampFrom(query.timestampFrom)
            .timestampTo(query.timestampTo)
            .build()
        val data = wrapper.findAll(filter).map { dto ->
            Entry(
                startTimestamp = dto.startTimestamp().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                endTimestamp = dto.endTimestamp()?.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                severity = dto.severity().name,
                peakCpuUsage = dto.peakCpuUsage(),
                permittedLimit = dto.permittedLimit(),
                licenseNumber = dto.licenseNumber()
            )
        }
        // With zero exceedances the section still produces one file containing an empty JSON
        // array.
        return listOf(DiagnosticFile(FILENAME, objectMapper.writeValueAsBytes(data)))
    }

    private companion object {
        const val SECTION_NAME = "licenseExceedances"
        const val FILENAME = "license-exceedances.json"
    }
}
