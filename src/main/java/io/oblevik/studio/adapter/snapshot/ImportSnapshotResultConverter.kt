/*
 * Turns a core snapshot import result into the studio's import result DTO. The overall status and
 * message are copied. Each job result, keyed by snapshot element, becomes per-element counters
 * plus a flat list of per-item details. Statuses and element types are translated by enum constant
 * name, so a core name with no studio counterpart makes valueOf throw. The detail list starts with
 * the job's own results and then appends one level of nested results taken from profile and domain
 * results, each given a path by ImportSnapshotPathExtractor.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotResult
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.imports.domain.DomainImportResult
import io.oblevik.core.imports.profile.ProfileImportResult
import io.oblevik.core.imports.profile.region.RegionImportResult
import io.oblevik.core.snapshot.SnapshotElement
import io.oblevik.core.snapshot.imp.SnapshotImportResult
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult

object ImportSnapshotResultConverter {

    fun convert(result: SnapshotImportResult): ImportSnapshotResult {
        val status = ImportStatus.valueOf(result.importStatus.name)
        val message = result.message
        val details = result.jobResults.let(this::convertDetails)
        return ImportSnapshotResult(status, message, details)
    }

    private fun convertDetails(jobResults: Map<SnapshotElement, ImportJobResult<out ImportResult>>): Map<ImportedElementType, ImportSnapshotResult.ImportedElementDetails> {
        // When two elements yield the same type (mapKey sends PARAM to DECISION_TABLE), associate
        // keeps the later entry and the earlier one is lost.
        return jobResults.entries.associate { entry -> mapKey(entry.key) to mapValue(entry.value) }
    }

    private fun mapValue(result: ImportJobResult<out ImportResult>): ImportSnapshotResult.ImportedElementDetails {
        val warnings = countWarnings(result)
        val importedCount = result.importCounter
        // Absent deleted and skipped counters are reported as zero.
        val deleteCount = result.deletedCounter.orElse(0)
        val skippedCount = result.skippedCounter.orElse(0)
        // Warnings are subtracted from the invalid count, so invalidCounter 5 with 2 WARNING
        // results gives errorCount 3.
        val errorCount = result.invalidCounter - warnings
        val unpublishedChanges = result.unpublishedChanges.size
        val details = result.results.let(this::mapDetails)
        return ImportSnapshotResult.ImportedElementDetails(
            importedCount,
            deleteCount,
            skippedCount,
            warnings,
            errorCount,
            unpublishedChanges,
            details)
    }

    /**
     * Only the job's top-level results are checked, so warnings among the nested results added in
     * mapDetails are not counted here.
     */
    private fun countWarnings(result: ImportJobResult<out ImportResult>): Int {
        return result.results.count { it.importStatus == GeneralImportStatus.WARNING }
    }

    private fun mapDetails(results: Collection<ImportResult>): List<ImportSnapshotResult.PartElementDetails> {
        // The original results come first in their own order, followed by the nested ones, so the
        // detail list can be longer than the job's result collection.
        return (results + getAdditionalResults(results)).map {
            ImportSnapshotResult.PartElementDetails(ImportSnapshotPathExtractor.findPath(it), ImportStatus.valueOf(it.importStatus.name), it.message)
        }
    }

    private fun getAdditionalResults(results: Collection<ImportResult>): List<ImportResult> {
        // Expands one level only: the results returned here are not expanded again.
        return results.flatMap(this::getAdditionalResults)
    }

    private fun getAdditionalResults(result: ImportResult): List<ImportResult> {
        return when (result) {
            is ProfileImportResult -> profileAdditionalResult(result)
            is DomainImportResult -> domainAdditionalResult(result)
            else -> arrayListOf()
        }
    }

    /**
     * Produces one synthetic result per validation message, carrying the domain's status, the
     * message level and its text. A missing validation result or message list gives an empty list.
     */
    private fun domainAdditionalResult(result: DomainImportResult): List<ImportResult> {
        return result.validationResult?.validationMessages?.map {
            DomainValidationErrorResult(result.importStatus, it.level).apply { message = it.message }
        } ?: emptyList()
    }

    /**
     * The order is context, then configuration, then for each region the region itself followed by
     * its version and schedule results. Null parts are skipped.
     */
    private fun profileAdditionalResult(profileResult: ProfileImportResult): List<ImportResult> {

        val list = ArrayList<ImportResult>()

        profileResult.contextImportResult?.let { list.add(it) }
        profileResult.configurationImportResult?.let { list.add(it) }

        profileResult.regionImportResults?.forEach { regionImportResult: RegionImportResult ->
            list.add(regionImportResult)
            list.addAll(regionImportResult.regionVersionImportResults)
            list.addAll(regionImportResult.versionScheduleImportResults)
        }

        return list
    }

    /**
     * PARAM is reported as DECISION_TABLE. Every other element needs an ImportedElementType of the
     * same name, or valueOf throws.
     */
    private fun mapKey(key: SnapshotElement): ImportedElementType =
        if (key == SnapshotElement.PARAM) {
            ImportedElementType.DECISION_TABLE
        } else {
            ImportedElementType.valueOf(key.name)
        }

}
