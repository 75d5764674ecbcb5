/*
 * Exposes snapshot export and import as futures from the core SnapshotFacade. Export takes a
 * JobStopper, and import takes the full path of the snapshot to import. Neither is given the
 * other's argument, and a null profile code is passed on as is.
 */
package io.oblevik.studio.adapter.core.snapshot

import io.oblevik.common.utils.JobStopper
import io.oblevik.core.snapshot.SnapshotFacade
import io.oblevik.core.snapshot.configuration.exp.SnapshotConfiguration
import io.oblevik.core.snapshot.configuration.imp.ImportConfiguration
import io.oblevik.core.snapshot.export.SnapshotExportResult
import io.oblevik.core.snapshot.imp.SnapshotImportResult
import org.springframework.security.core.context.SecurityContextHolder
import java.util.concurrent.CompletableFuture

/**
 * Adapter for the core lib's [SnapshotFacade] bean.
 * Passes the current security context along with each call.
 */
class SnapshotFacadeWrapper(private val snapshotFacade: SnapshotFacade) {

    fun exportSnapshot(configuration: SnapshotConfiguration, profileCode: String?, jobStopper: JobStopper): CompletableFuture<SnapshotExportResult> {
        // The context is read on the calling thread at the moment of the call, so this must be
        // called from a thread that already holds the authenticated context.
        return snapshotFacade.exportSnapshot(configuration, SecurityContextHolder.getContext(), profileCode, jobStopper)
    }

    fun importSnapshot(configuration: ImportConfiguration, profileCode: String?, fullPath: String): CompletableFuture<SnapshotImportResult> {
        // Same capture rule as export: the context of the thread that called is what the facade
        // receives.
        return snapshotFacade.importSnapshot(configuration, SecurityContextHolder.getContext(), profileCode, fullPath)
    }
}
