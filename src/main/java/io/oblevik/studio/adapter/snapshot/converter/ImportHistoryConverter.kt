/*
 * Turns one import history record into the result shown for a snapshot import, with a summary per
 * imported element type and detail rows under each. The public convert copies the header fields
 * and passes the job list to the private converter, which picks the element type from each job's
 * class and drops classes it does not know. Non-domain jobs get one row per import result. Domain
 * jobs get one row per changed section for each profile, labelled through the label factory, or a
 * single profile row when there is no section data or nothing changed. Statuses move between enums
 * by constant name.
 */
package io.oblevik.studio.adapter.snapshot.converter

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.imports.domain.xml.DomainImportStatus
import io.oblevik.core.mp.api.dto.history.ImportHistoryDto
import io.oblevik.core.snapshot.job.imp.domain.DomainJobResult
import io.oblevik.core.snapshot.job.imp.result.FlowJobResult
import io.oblevik.core.snapshot.job.imp.result.FunctionJobResult
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult
import io.oblevik.core.snapshot.job.imp.result.ParameterJobResult
import io.oblevik.core.snapshot.job.imp.result.ProfileJobResult
import io.oblevik.core.snapshot.job.imp.result.TagJobResult
import io.oblevik.studio.adapter.snapshot.ImportSnapshotPathExtractor
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.grant.MissingRightsMessageAliaser
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus

class ImportHistoryConverter(private val labelMessageFactory: LabelMessageFactory) {

    /**
     * The status is matched by constant name, so valueOf throws IllegalArgumentException when
     * SnapshotImportStatus has no constant with the same name as the history status.
     */
    fun convert(historyDto: ImportHistoryDto): ImportSnapshotHistoryResult {
        return ImportSnapshotHistoryResult(
            fileName = historyDto.fileName,
            date = historyDto.importDate,
            username = historyDto.username,
            status = SnapshotImportStatus.valueOf(historyDto.status.name),
            importResults = convert(historyDto.importJobResults)
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun convert(results: List<ImportJobResult<out ImportResult>>): Map<ImportedElementType, ImportSnapshotHistoryResult.ImportedElementDetails> {
        // Job classes not listed here map to null and are dropped. toMap keeps the last pair for a
        // repeated key, so two FlowJobResult entries leave only the second one's details under
        // FLOW.
        return results.mapNotNull {
            when (it) {
                is DomainJobResult -> ImportedElementType.DOMAIN to toDomainImportResult(it)
                is FlowJobResult -> ImportedElementType.FLOW to toImportResult(it)
                is FunctionJobResult -> ImportedElementType.FUNCTION to toImportResult(it)
                is ParameterJobResult -> ImportedElementType.DECISION_TABLE to toImportResult(it)
                is ProfileJobResult -> ImportedElementType.PROFILE to toImportResult(it)
                is TagJobResult -> ImportedElementType.TAG to toImportResult(it)
                else -> null
            }
        }.toMap()
    }

    private fun toImportResult(importJobResult: ImportJobResult<out ImportResult>): ImportSnapshotHistoryResult.ImportedElementDetails {
        val importCounter = importJobResult.importCounter
        // When a deleted or skipped count is absent, it is reported as 0, not left out.
        val removedCounter = importJobResult.deletedCounter.orElseGet { 0 }
        val skippedCounter = importJobResult.skippedCounter.orElseGet { 0 }
        // Errors and warnings are counted from the per-result statuses, not from job counters.
        // Statuses ERROR, WARNING, ERROR give 2 errors and 1 warning. Any other status adds to
        // neither count.
        val errorsCounter = importJobResult.results.count { it.importStatus == GeneralImportStatus.ERROR }
        val warningCounter = importJobResult.results.count { it.importStatus == GeneralImportStatus.WARNING }
        val unpublishedChangesCounter = importJobResult.unpublishedChanges.size
        // The arguments are positional, so warnings must come before errors here to match the
        // named order used for domain jobs.
        return ImportSnapshotHistoryResult.ImportedElementDetails(
            importCounter,
            removedCounter,
            skippedCounter,
            warningCounter,
            errorsCounter,
            unpublishedChangesCounter,
            partElementDetails = importJobResult.results.mapNotNull { toPartElementDetails(it) }
        )
    }

    /**
     * Each result becomes one row: its extracted path, its status mapped to ImportStatus by name
     * (valueOf throws on an unknown name), and its message passed through the missing-rights
     * aliaser.
     */
    private fun toPartElementDetails(importResult: ImportResult): ImportSnapshotHistoryResult.PartElementDetails {
        return ImportSnapshotHistoryResult.PartElementDetails(
            ImportSnapshotPathExtractor.findPath(importResult),
            ImportStatus.valueOf(importResult.importStatus.name),
            MissingRightsMessageAliaser.alias(importResult.message)
        )
    }

    /**
     * The counters come from the job's results, as for other types. The detail rows instead come
     * from the per-profile domain results, with each profile's rows appended in turn.
     */
    private fun toDomainImportResult(domainJobResult: DomainJobResult): ImportSnapshotHistoryResult.ImportedElementDetails {
        return ImportSnapshotHistoryResult.ImportedElementDetails(
            importCounter = domainJobResult.importCounter,
            removedCounter = domainJobResult.deletedCounter.orElseGet { 0 },
            skippedCounter = domainJobResult.skippedCounter.orElseGet { 0 },
            warningsCounter = domainJobResult.results.count { it.importStatus == GeneralImportStatus.WARNING },
            errorsCounter = domainJobResult.results.count { it.importStatus == GeneralImportStatus.ERROR },
            unpublishedChangesCounter = domainJobResult.unpublishedChanges.size,
            partElementDetails = domainJobResult.profileImportResults.flatMap { (profileCode, result) ->
                toDomainPartDetails(profileCode, result)
            }
        )
    }

    private fun toDomainPartDetails(profileCode: String, result: DomainImportResult): List<ImportSnapshotHistoryResult.PartElementDetails> {
        // Every row built for this profile shares this status.
        val status = ImportStatus.valueOf(result.importStatus.name)
        // Without section-level data, the profile gets one summary row that carries its own
        // message.
        val changes = result.domainImportStatus
            ?: return listOf(profileSummaryRow(profileCode, status, result.message))
        val sectionRows = DOMAIN_SECTIONS.mapNotNull { section ->
            val sectionChange = section.change(changes)
            // A section counts as changed only through created, modified or deleted items. A
            // section whose items are all unchanged adds no row.
            if (!sectionChange.hasChanges()) return@mapNotNull null
            // The row text is the profile code, the definition path and the resolved section
            // label. For profile P1 it reads P1/DOMAIN_DEFINITION/ followed by the label. The
            // message is the section's counts, not the profile's result message.
            ImportSnapshotHistoryResult.PartElementDetails(
                text = "$profileCode/$DOMAIN_DEFINITION_PATH/${labelMessageFactory.create(section.labelKey)}",
                status = status,
                message = sectionChange.summaryMessage()
            )
        }
        // Without any changed section, a single summary row for the profile is reported
        return sectionRows.ifEmpty { listOf(profileSummaryRow(profileCode, status, result.message)) }
    }

    /**
     * Summary rows stop at the definition path with no section label, and the message is aliased
     * the same way as for non-domain rows.
     */
    private fun profileSummaryRow(profileCode: String, status: ImportStatus, message: String?) =
        ImportSnapshotHistoryResult.PartElementDetails(
            "$profileCode/$DOMAIN_DEFINITION_PATH",
            status,
            MissingRightsMessageAliaser.alias(message)
        )

    /**
     * These are the five counts one domain section reports, taken from DomainImportStatus by a
     * section's extractor.
     */
    private data class DomainSectionChange(
        val all: Int,
        val theSame: Int,
        val created: Int,
        val modified: Int,
        val deleted: Int
    ) {
        // The totals are ignored here. all=5 with theSame=5 gives false, while a single deleted
        // item gives true.
        fun hasChanges(): Boolean = created > 0 || modified > 0 || deleted > 0
    }

    /**
     * Each resolved label is joined directly to its number with no separator added, in the order
     * sum, same, new, modified, deleted. For all=3, theSame=1, created=2 the text is sum label, 3,
     * same label, 1, new label, 2, then the modified and deleted parts.
     */
    private fun DomainSectionChange.summaryMessage(): String =
        labelMessageFactory.create(KEY_SUM) + all +
            labelMessageFactory.create(KEY_THE_SAME) + theSame +
            labelMessageFactory.create(KEY_NEW) + created +
            labelMessageFactory.create(KEY_MODIFIED) + modified +
            labelMessageFactory.create(KEY_DELETED) + deleted

    /**
     * This pairs a label key with a function that reads that section's five counts out of
     * DomainImportStatus.
     */
    private class DomainSection(val labelKey: String, val change: (DomainImportStatus) -> DomainSectionChange)

    companion object {
        /**
         * This fixed path segment sits between the profile code and the section label in every
         * domain row.
         */
        private const val DOMAIN_DEFINITION_PATH = "DOMAIN_DEFINITION"
        private const val KEY_SUM = "common.import.result.section.sum"
        private const val KEY_THE_SAME = "common.import.result.section.theSame"
        private const val KEY_NEW = "common.import.result.section.new"
        private const val KEY_MODIFIED = "common.import.result.section.modified"
        private const val KEY_DELETED = "common.import.result.section.deleted"

        /**
         * The order of this list sets the order of section rows for each profile.
         */
        private val DOMAIN_SECTIONS = listOf(
            DomainSection("domain.import.result.section.type") {
                DomainSectionChange(it.howManyTypes, it.howManyTypesTheSame, it.howManyTypesCreated, it.howManyTypesModified, it.howManyTypesDeleted)
            },
            DomainSection("domain.import.result.section.typeColl") {
                DomainSectionChange(it.howManyTypesCollection, it.howManyTypesCollectionTheSame, it.howManyTypesCollectionCreated, it.howManyTypesCollectionModified, it.howManyTypesCollectionDeleted)
            },
            DomainSection("domain.import.result.section.typeAttr") {
                DomainSectionChange(it.howManyTypesAttribute, it.howManyTypesAttributeTheSame, it.howManyTypesAttributeCreated, it.howManyTypesAttributeModified, it.howManyTypesAttributeDeleted)
            },
            DomainSection("domain.import.result.section.elements") {
                DomainSectionChange(it.howManyElements, it.howManyElementsTheSame, it.howManyElementsCreated, it.howManyElementsModified, it.howManyElementsDeleted)
            },
            DomainSection("domain.import.result.section.elementsAttr") {
                DomainSectionChange(it.howManyElementsAttribute, it.howManyElementsAttributeTheSame, it.howManyElementsAttributeCreated, it.howManyElementsAttributeModified, it.howManyElementsAttributeDeleted)
            },
            DomainSection("domain.import.result.section.elementsExtraAttr") {
                DomainSectionChange(it.howManyElementsExtraAttr, it.howManyElementsExtraAttrTheSame, it.howManyElementsExtraAttrCreated, it.howManyElementsExtraAttrModified, it.howManyElementsExtraAttrDeleted)
            },
            DomainSection("domain.import.result.section.elementsRefer") {
                DomainSectionChange(it.howManyElementsReference, it.howManyElementsReferenceTheSame, it.howManyElementsReferenceCreated, it.howManyElementsReferenceModified, it.howManyElementsReferenceDeleted)
            },
        )
    }
}
