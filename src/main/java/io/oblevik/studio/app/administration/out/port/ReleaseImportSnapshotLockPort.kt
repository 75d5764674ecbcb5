/*
 * Output port that releases the snapshot-import lock identified by a username.
 */
package io.oblevik.studio.app.administration.out.port

interface ReleaseImportSnapshotLockPort {
    fun handle(event: ReleaseImportSnapshotLockEvent)
}

data class ReleaseImportSnapshotLockEvent(val username: String)
