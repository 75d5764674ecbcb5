// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot

import io.oblevik.common.utils.JobStopper
import io.oblevik.core.snapshot.configuration.exp.SnapshotConfiguration
import io.oblevik.core.snapshot.configuration.imp.ImportConfiguration
import io.oblevik.core.snapshot.export.SnapshotExportResult
import io.oblevik.core.snapshot.imp.SnapshotImportResult
import java.util.concurrent.CompletableFuture
import org.springframework.security.core.context.SecurityContext
import org.springframework.stereotype.Service

/**
 * The engine's snapshot export and import. Writing and reading snapshot files is not in this stand-in yet (it comes
 * with the snapshot adapters): both calls end in an [UnsupportedOperationException] rather than in a made-up result.
 */
@Service
class SnapshotFacade {

    fun exportSnapshot(
        configuration: SnapshotConfiguration, context: SecurityContext, profileCode: String?, jobStopper: JobStopper
    ): CompletableFuture<SnapshotExportResult> =
        CompletableFuture.failedFuture(UnsupportedOperationException("Snapshot export is not in the engine stand-in yet"))

    fun importSnapshot(
        configuration: ImportConfiguration, context: SecurityContext, profileCode: String?, fullPath: String
    ): CompletableFuture<SnapshotImportResult> =
        CompletableFuture.failedFuture(UnsupportedOperationException("Snapshot import of  is not in the engine stand-in yet"))
}
