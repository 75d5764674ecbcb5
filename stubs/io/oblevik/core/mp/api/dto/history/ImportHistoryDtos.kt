// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.history

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult
import java.time.LocalDateTime

/** One snapshot import that ran, with what each element kind's job did. */
class ImportHistoryDto(
    val id: Int,
    val fileName: String,
    val importDate: LocalDateTime,
    val username: String,
    val isAutoCommit: Boolean,
    val status: GeneralImportStatus,
    val importJobResults: List<ImportJobResult<out ImportResult>>
)

/** The summary of one snapshot import in the history list. */
class ImportHistorySummaryDto(
    val id: Int,
    val fileName: String,
    val isAutoCommit: Boolean,
    val importDate: LocalDateTime,
    val username: String,
    val status: GeneralImportStatus,
    val isHasDetails: Boolean
)
