package io.oblevik.studio.app.snapshot.dto

import java.time.LocalDateTime

enum class NameFilterType { INCLUDE_BEGINS_WITH, EXCLUDE_BEGINS_WITH, NONE }

/** Which element codes an export takes: those beginning with one of [values], those not, or all. */
data class NameFilter(val type: NameFilterType, val values: List<String>)

enum class ImportStatus { OK, WARNING, ERROR, SKIPPED, VALIDATION }

typealias SnapshotImportStatus = ImportStatus

enum class ImportedElementType { DOMAIN, FUNCTION, FLOW, DECISION_TABLE, PROFILE, TAG, TEST, TEST_PACKAGE }

/** What a snapshot import did, by element kind. */
data class ImportSnapshotResult(
    val status: ImportStatus,
    val message: String?,
    val details: Map<ImportedElementType, ImportedElementDetails>
) {
    data class ImportedElementDetails(
        val imported: Int,
        val deleted: Int,
        val skipped: Int,
        val warnings: Int,
        val errors: Int,
        val unpublishedChanges: Int,
        val details: List<PartElementDetails>
    )

    data class PartElementDetails(val path: String?, val status: ImportStatus, val message: String?)
}

/** One snapshot import of the history, with what it did by element kind. */
data class ImportSnapshotHistoryResult(
    val fileName: String,
    val date: LocalDateTime,
    val username: String,
    val status: SnapshotImportStatus,
    val importResults: Map<ImportedElementType, ImportedElementDetails>
) {
    data class ImportedElementDetails(
        val importCounter: Int,
        val removedCounter: Int,
        val skippedCounter: Int,
        val warningsCounter: Int,
        val errorsCounter: Int,
        val unpublishedChangesCounter: Int,
        val partElementDetails: List<PartElementDetails>
    )

    data class PartElementDetails(val text: String?, val status: ImportStatus, val message: String?)
}

/** One snapshot import in the history list. */
data class ImportSnapshotHistorySummaryResult(
    val id: Int,
    val fileName: String,
    val autoCommit: Boolean,
    val importDate: LocalDateTime,
    val username: String,
    val status: SnapshotImportStatus,
    val hasDetails: Boolean
)
