/*
 * Status enum and immutable record for a background snapshot import. The nullable fields
 * (instanceId, lastHeartbeat, errorMessage, profileCode, importOptions, importHistoryId) may be
 * unset, so readers must handle each one.
 */
package io.oblevik.studio.domain.asyncimport

import java.time.LocalDateTime

/**
 * Four states; the record holds one of them, and since every field is a val, a new state means a
 * copied record.
 */
enum class AsyncImportStatus { PENDING, RUNNING, FINISHED, FAILED }

/** A snapshot import running (or run) in the background. */
data class AsyncSnapshotImportJob(
    val id: Int,
    val status: AsyncImportStatus,
    val ownerUsername: String,
    val fileName: String,
    val fileSize: Long,
    val instanceId: String?,
    val lastHeartbeat: LocalDateTime?,
    val errorMessage: String?,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
    val profileCode: String?,
    val importOptions: String?,
    val importHistoryId: Int?
)
