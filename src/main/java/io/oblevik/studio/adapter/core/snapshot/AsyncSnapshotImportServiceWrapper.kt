/*
 * Forwards async snapshot import job calls to the core AsyncSnapshotImportService unchanged,
 * except that single-job lookup returns a nullable value instead of an Optional.
 */
package io.oblevik.studio.adapter.core.snapshot

import io.oblevik.core.snapshot.async.dto.AsyncSnapshotImportJobDto
import io.oblevik.core.snapshot.async.dto.NewAsyncSnapshotImportJobDto
import io.oblevik.core.snapshot.async.service.AsyncSnapshotImportService
import java.io.InputStream

class AsyncSnapshotImportServiceWrapper(private val service: AsyncSnapshotImportService) {

    fun create(input: NewAsyncSnapshotImportJobDto, payload: InputStream): AsyncSnapshotImportJobDto {
        return service.create(input, payload)
    }

    fun findById(id: Int): AsyncSnapshotImportJobDto? {
        // A missing job id yields null, so callers must null-check the result.
        return service.findById(id).orElse(null)
    }

    fun findAll(): List<AsyncSnapshotImportJobDto> {
        return service.findAll()
    }
}
