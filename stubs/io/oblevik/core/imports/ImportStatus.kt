// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

/** The progress and outcome of an import: one status per file, group or section imported. */
class ImportStatus {
    val filesStatus: MutableList<FileImportStatus> = mutableListOf()
    val warnings: MutableList<String> = mutableListOf()
    var exception: String? = null
    var isFinished: Boolean = false
    var isInterrupted: Boolean = false
    var howManyToExecute: Int = 0
    var howManyExecuted: Int = 0
    var startRow: Int = 0
    var currentFileRow: Int = 0

    val succeededCount: Int
        get() = filesStatus.count { it.isSucceed }

    val skippedCount: Int
        get() = filesStatus.count { it.status == FileImportStatus.Status.SKIP }

    val errorsCount: Int
        get() = filesStatus.count { it.status == FileImportStatus.Status.ERROR }

    val totalCount: Int
        get() = filesStatus.size

    /** Statuses that passed validation. */
    val withPositiveValidation: Int
        get() = filesStatus.count { it.status != FileImportStatus.Status.ERROR }

    val isSomethingWrong: Boolean
        get() = exception != null || errorsCount > 0

    fun hasWarnings(): Boolean = warnings.isNotEmpty() || filesStatus.any { it.status == FileImportStatus.Status.WARNING }

    fun addFileStatus(status: FileImportStatus) {
        filesStatus += status
    }

    /** The status of one file (or section) imported: [code] names it, [faultInfo] says what happened. */
    class FileImportStatus(
        var code: String?,
        var faultInfo: String?,
        val isSucceed: Boolean,
        val phase: Phase,
        status: Status?,
    ) {
        val status: Status = status ?: if (isSucceed) Status.INFO else Status.ERROR
        var filename: String? = null
        var faultCause: String? = null

        constructor(isSucceed: Boolean) :
            this(null, null, isSucceed, Phase.IMPORT, if (isSucceed) Status.INFO else Status.ERROR)

        fun withFaultInfo(info: String) = apply { faultInfo = info }

        enum class Phase { VALIDATION, IMPORT }

        enum class Status { INFO, SKIP, WARNING, ERROR }
    }
}
