// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.async.dto

import java.time.LocalDateTime

/** A snapshot import to run later: whose it is, the file's name and size, and how to import it. */
class NewAsyncSnapshotImportJobDto(
    val ownerUsername: String, val fileName: String, val fileSize: Long, val profileCode: String?, val importOptions: String?
)

enum class AsyncSnapshotImportJobStatus { PENDING, RUNNING, FINISHED, FAILED }

/** A snapshot import job as it stood when read (record-style accessors, as the engine's record has them). */
class AsyncSnapshotImportJobDto(
    private val id: Int,
    private val status: AsyncSnapshotImportJobStatus,
    private val job: NewAsyncSnapshotImportJobDto,
    private val instanceId: String,
    private val lastHeartbeat: LocalDateTime?,
    private val errorMessage: String?,
    private val createdAt: LocalDateTime,
    private val updatedAt: LocalDateTime,
    private val importHistoryId: Int?
) {
    fun id() = id
    fun status() = status
    fun ownerUsername() = job.ownerUsername
    fun fileName() = job.fileName
    fun fileSize() = job.fileSize
    fun instanceId() = instanceId
    fun lastHeartbeat() = lastHeartbeat
    fun errorMessage() = errorMessage
    fun createdAt() = createdAt
    fun updatedAt() = updatedAt
    fun profileCode() = job.profileCode
    fun importOptions() = job.importOptions
    fun importHistoryId() = importHistoryId
}
