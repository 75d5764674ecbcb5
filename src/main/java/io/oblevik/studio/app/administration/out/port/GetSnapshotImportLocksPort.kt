/*
 * Output port listing the current snapshot-import locks; its event carries no data.
 */
package io.oblevik.studio.app.administration.out.port

import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult

interface GetSnapshotImportLocksPort {
    fun handle(event: GetSnapshotImportLocksEvent): List<SnapshotImportLockResult>
}

class GetSnapshotImportLocksEvent
