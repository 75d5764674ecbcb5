/*
 * Immutable report of an import run: overall counts, progress through rows, summary flags, and one
 * status record per file or group.
 */
package io.oblevik.studio.domain.domainconfiguration

class ImportResult(
    val warnings: List<String>,
    val exception: String?,
    val isFinished: Boolean,
    val filesStatus: List<GroupImportStatus>,
    val succeededCount: Int,
    val skippedCount: Int,
    val withPositiveValidation: Int,
    val isInterrupted: Boolean,
    val howManyToExecute: Int,
    val howManyExecuted: Int,
    val startRow: Int,
    val currentFileRow: Int,
    val isSomethingWrong: Boolean,
    val totalCount: Int,
    val isImportExecuted: Boolean,
    val hasWarnings: Boolean,
    val errorsCount: Int,
) {

    /**
     * Outcome for one file or code; filename, code, faultCause and faultInfo are all nullable.
     */
    class GroupImportStatus(
        val filename: String?,
        val code: String?,
        val isSucceed: Boolean,
        val faultCause: String?,
        val faultInfo: String?,
        val phase: Phase,
        val status: Status,
    ) {
        /**
         * Stage in which the status was recorded.
         */
        enum class Phase { VALIDATION, IMPORT }

        /**
         * Severity of the status, from informational up to error.
         */
        enum class Status { INFO, SKIP, WARNING, ERROR }
    }
}
