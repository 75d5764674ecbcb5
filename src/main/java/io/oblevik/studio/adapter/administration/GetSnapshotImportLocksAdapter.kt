/*
 * Answers a lock listing request by fetching every snapshot-import lock from the wrapper and
 * turning each lock DTO into an application-layer result, so callers never see the core DTO type.
 */
package io.oblevik.studio.adapter.administration

import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksEvent
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.core.snapshot.lock.ImportSnapshotLockDto

class GetSnapshotImportLocksAdapter(
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) : GetSnapshotImportLocksPort {
    /**
     * The event is not read; an empty lock list gives an empty result list, in the same order as
     * the wrapper returned it.
     */
    override fun handle(event: GetSnapshotImportLocksEvent): List<SnapshotImportLockResult> =
        importSnapshotLockServiceWrapper.getAll().map { it.toResult() }

    /**
     * Copies the four fields one to one, without changing any value.
     */
    private fun ImportSnapshotLockDto.toResult() = SnapshotImportLockResult(
        username = username,
        description = description,
        serverId = serverId,
        acquireLockDate = acquireLockDate
    )
}
