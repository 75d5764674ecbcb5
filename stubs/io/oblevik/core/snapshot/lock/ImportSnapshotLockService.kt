// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.lock

import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Service

/** The snapshot imports running now: one per user, held from the start of the import until it ends or is released. */
@Service
class ImportSnapshotLockService {

    private val locks = ConcurrentHashMap<String, ImportSnapshotLockDto>()

    /** Takes the user's import lock for the snapshot file [filePath]; fails while the user's previous import runs. */
    fun acquire(filePath: String, username: String) {
        val lock = ImportSnapshotLockDto(username, filePath, SERVER_ID, Date())
        if (locks.putIfAbsent(username, lock) != null) {
            throw ImportSnapshotLockedException("A snapshot import of $username is running already")
        }
    }

    fun release(username: String) {
        locks.remove(username)
    }

    fun isLocked(username: String): Boolean = locks.containsKey(username)

    fun findAll(): List<ImportSnapshotLockDto> = locks.values.sortedBy { it.acquireLockDate }

    private companion object {
        const val SERVER_ID = "local"
    }
}

class ImportSnapshotLockDto(val username: String, val description: String?, val serverId: String, val acquireLockDate: Date)

class ImportSnapshotLockedException(message: String) : RuntimeException(message)
