/*
 * Converts a core async import-job DTO into the studio's domain job, copying each field into the
 * constructor in order.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.core.snapshot.async.dto.AsyncSnapshotImportJobDto
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import java.time.LocalDateTime

object AsyncSnapshotImportJobFactory {

    fun from(dto: AsyncSnapshotImportJobDto): AsyncSnapshotImportJob {
        // The status is matched by constant name, so AsyncImportStatus.valueOf throws
        // IllegalArgumentException when the core status has no studio constant of the same name.
        return AsyncSnapshotImportJob(
            dto.id(),
            AsyncImportStatus.valueOf(dto.status().name),
            dto.ownerUsername(),
            dto.fileName(),
            dto.fileSize(),
            dto.instanceId(),
            dto.lastHeartbeat(),
            dto.errorMessage(),
            dto.createdAt(),
            dto.updatedAt(),
            dto.profileCode(),
            dto.importOptions(),
            dto.importHistoryId()
        )
    }

}
