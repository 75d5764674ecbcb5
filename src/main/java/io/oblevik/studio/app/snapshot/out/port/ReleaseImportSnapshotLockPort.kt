/*
 * Port that releases the snapshot import lock, keyed by username.
 */
package io.oblevik.studio.app.snapshot.out.port

interface ReleaseImportSnapshotLockPort {
    fun handle(event: ReleaseImportSnapshotLockEvent)
}

data class ReleaseImportSnapshotLockEvent(val username: String)
