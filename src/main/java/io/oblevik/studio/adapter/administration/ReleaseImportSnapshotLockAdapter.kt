/*
 * Releases one snapshot-import lock by passing the username from the event to the wrapper.
 */
package io.oblevik.studio.adapter.administration

import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort

class ReleaseImportSnapshotLockAdapter(
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) : ReleaseImportSnapshotLockPort {
    /**
     * Only the username picks the lock; whatever release returns becomes the port's result.
     */
    override fun handle(event: ReleaseImportSnapshotLockEvent) =
        importSnapshotLockServiceWrapper.release(event.username)
}
