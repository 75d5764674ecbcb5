/*
 * Delegates snapshot import lock operations to ImportSnapshotLockService without changing them. A
 * lock is acquired with a file path and a username, but release and isLocked take only the
 * username.
 */
package io.oblevik.studio.adapter.core.snapshot

import io.oblevik.core.snapshot.lock.ImportSnapshotLockDto
import io.oblevik.core.snapshot.lock.ImportSnapshotLockService

class ImportSnapshotLockServiceWrapper(private val importSnapshotLockService: ImportSnapshotLockService) {
    fun acquire(filePath: String, username: String) {
        importSnapshotLockService.acquire(filePath, username)
    }

    fun release(username: String) {
        importSnapshotLockService.release(username)
    }

    fun isLocked(username: String): Boolean {
        return importSnapshotLockService.isLocked(username)
    }

    /**
     * Maps onto the service's findAll, returning its lock list as given.
     */
    fun getAll(): List<ImportSnapshotLockDto> {
        return importSnapshotLockService.findAll()
    }
}
