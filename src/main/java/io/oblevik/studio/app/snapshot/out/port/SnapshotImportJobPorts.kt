/*
 * Ports for background snapshot imports: one creates an AsyncSnapshotImportJob from an uploaded
 * stream, and the others read one job by id or list all jobs.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import java.io.InputStream

interface CreateAsyncSnapshotImportJobPort {
    fun handle(event: CreateAsyncSnapshotImportJobEvent): AsyncSnapshotImportJob
}

/** Hands in the snapshot [payload] to be imported in the background. */
class CreateAsyncSnapshotImportJobEvent(
    val ownerUsername: String,
    val fileName: String,
    val fileSize: Long,
    val profileCode: String?,
    val importOptions: String?,
    val payload: InputStream
)

interface GetSnapshotImportJobPort {
    /**
     * The return type is nullable, so callers must handle a missing job.
     */
    fun handle(event: GetSnapshotImportJobEvent): AsyncSnapshotImportJob?
}

data class GetSnapshotImportJobEvent(val id: Int)

interface GetAllSnapshotImportJobsPort {
    fun handle(event: GetAllSnapshotImportJobsEvent): List<AsyncSnapshotImportJob>
}

object GetAllSnapshotImportJobsEvent
