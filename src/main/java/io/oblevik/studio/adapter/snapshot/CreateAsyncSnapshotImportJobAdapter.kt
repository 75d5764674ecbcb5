/*
 * Creates an async snapshot import job through the core service wrapper. The event's metadata is
 * packed into a new-job DTO and sent together with the raw payload. The DTO that comes back is
 * mapped to a domain job by AsyncSnapshotImportJobFactory.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.core.snapshot.async.dto.NewAsyncSnapshotImportJobDto
import io.oblevik.studio.adapter.core.snapshot.AsyncSnapshotImportServiceWrapper
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

class CreateAsyncSnapshotImportJobAdapter(
    private val wrapper: AsyncSnapshotImportServiceWrapper
) : CreateAsyncSnapshotImportJobPort {

    override fun handle(event: CreateAsyncSnapshotImportJobEvent): AsyncSnapshotImportJob {
        val dto = try {
            wrapper.create(jobDto(event), event.payload)
        } catch (exc: io.oblevik.core.snapshot.lock.ImportSnapshotLockedException) {
            // A lock failure from core is rethrown as this package's
            // ImportSnapshotLockedException, which wraps the original. Any other exception passes
            // through unchanged.
            throw ImportSnapshotLockedException(exc)
        }
        return AsyncSnapshotImportJobFactory.from(dto)
    }

    /**
     * The payload is not part of this DTO; it is passed to create as a separate argument.
     */
    private fun jobDto(event: CreateAsyncSnapshotImportJobEvent): NewAsyncSnapshotImportJobDto {
        return NewAsyncSnapshotImportJobDto(
            event.ownerUsername,
            event.fileName,
            event.fileSize,
            event.profileCode,
            event.importOptions
        )
    }

}
