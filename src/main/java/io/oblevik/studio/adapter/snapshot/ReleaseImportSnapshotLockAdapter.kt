/*
 * Answers the port's release event by releasing the snapshot import lock for the event's username.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.app.snapshot.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.snapshot.out.port.ReleaseImportSnapshotLockPort

class ReleaseImportSnapshotLockAdapter(
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) :
    ReleaseImportSnapshotLockPort {
    /**
     * The lock is picked only by username, and this override returns whatever the wrapper's
     * release call returns.
     */
    override fun handle(event: ReleaseImportSnapshotLockEvent) = importSnapshotLockServiceWrapper.release(event.username)
}
