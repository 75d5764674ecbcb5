// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.imp

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.snapshot.SnapshotElement
import io.oblevik.core.snapshot.job.imp.result.ImportJobResult

/** What a snapshot import brought in: its overall status and what each element kind's job did. */
class SnapshotImportResult(
    val importStatus: GeneralImportStatus,
    val message: String?,
    val jobResults: Map<SnapshotElement, ImportJobResult<out ImportResult>>,
    val importHistoryId: Int?
)
