// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.async.dto

/** A snapshot import to run later: whose it is and the file's name and size. */
class NewAsyncSnapshotImportJobDto(
    val ownerUsername: String, val fileName: String, val fileSize: Long, val profileCode: String?, val importOptions: String?
)

/** A stored snapshot import job with the snapshot file it was handed. */
class AsyncSnapshotImportJobDto(val id: Int, val job: NewAsyncSnapshotImportJobDto, val payload: ByteArray)
