/*
 * Builds the license section of a diagnostic export by loading every stored license through the
 * wrapper, mapping each one to a private flat Entry and serializing the list with the injected
 * ObjectMapper into one license.json file. isEnabled gates the provider on the license flag of the
 * requested sections, and provide ignores the query, so the content is the same whichever instance
 * is asked for.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections

import tools.jackson.databind.ObjectMapper

/**
 * Produces `license.json` — the complete list of stored license entries,
 * not filtered by instance.
 */
class LicenseSectionProvider(
    private val wrapper: LicenseRepositoryWrapper,
    private val objectMapper: ObjectMapper,
) : DiagnosticSectionProvider {

    override val name: String = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections): Boolean = sections.license

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        // If no licenses are stored, the list is empty and the file is still returned, holding an
        // empty JSON array.
        val entries = wrapper.findAll().map { it.toEntry() }
        val bytes = objectMapper.writeValueAsBytes(entries)
        return listOf(DiagnosticFile(FILENAME, bytes))
    }

    /**
     * validFrom and validTo are written as their toString text, and a missing validTo stays a JSON
     * null rather than the text "null".
     */
    private fun LicenseJPAEntity.toEntry(): Entry = Entry(
        licenseNumber = licenseNumber,
        licensee = licensee,
        validFrom = validFrom.toString(),
        validTo = validTo?.toString(),
        permittedCpuCores = permittedCpuCores,
        specialConditions = specialConditions,
    )

    private data class Entry(
        val licenseNumber: String,
        val licensee: String,
        val validFrom: String,
        val validTo: String?,
        val permittedCpuCores: Int?,
        val specialConditions: String?,
    )

    private companion object {
        const val SECTION_NAME: String = "license"
        const val FILENAME: String = "license.json"
    }
}
