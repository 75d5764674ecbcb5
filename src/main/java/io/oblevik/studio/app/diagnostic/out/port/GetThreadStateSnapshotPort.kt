/*
 * Port returning at most one thread snapshot of an instance within an optional time range; the
 * result may be null.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import java.time.LocalDateTime

interface GetThreadStateSnapshotPort {
    fun handle(event: GetThreadStateSnapshotEvent): GetThreadStateSnapshotResult?
}

data class GetThreadStateSnapshotEvent(val instanceId: String, val timestampFrom: LocalDateTime?, val timestampTo: LocalDateTime?)
