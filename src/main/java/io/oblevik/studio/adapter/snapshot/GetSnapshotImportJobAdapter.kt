/*
 * Looks up an asynchronous snapshot import job by the id in the event and maps the found record to
 * the domain job type through a factory.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.adapter.core.snapshot.AsyncSnapshotImportServiceWrapper
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

class GetSnapshotImportJobAdapter(private val wrapper: AsyncSnapshotImportServiceWrapper) :
    GetSnapshotImportJobPort {

    override fun handle(event: GetSnapshotImportJobEvent): AsyncSnapshotImportJob? {
        val job = wrapper.findById(event.id)
        // When the lookup gives null, this returns null without calling the factory.
        return job?.let { AsyncSnapshotImportJobFactory.from(it) }
    }
}
