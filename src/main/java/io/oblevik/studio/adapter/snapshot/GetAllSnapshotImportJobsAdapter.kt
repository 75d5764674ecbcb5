/*
 * Answers the port that lists snapshot import jobs by reading every job through the async import
 * service wrapper and converting each one to the domain type.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.AsyncSnapshotImportServiceWrapper
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsEvent
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

class GetAllSnapshotImportJobsAdapter(private val wrapper: AsyncSnapshotImportServiceWrapper) : GetAllSnapshotImportJobsPort {

    override fun handle(event: GetAllSnapshotImportJobsEvent): List<AsyncSnapshotImportJob> {
        // The event's contents are not used, so the result always covers everything findAll
        // returns.
        return wrapper.findAll().map { AsyncSnapshotImportJobFactory.from(it) }
    }

}
