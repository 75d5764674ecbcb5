/*
 * The threads of one instance at a moment, each with its id, name, JVM state, and CPU and user
 * time in milliseconds.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetThreadStateSnapshotResult(val instanceId: String, val createDate: LocalDateTime, val threads: List<ThreadEntryResult>) {
    data class ThreadEntryResult(val id: Long, val name: String, val state: Thread.State, val cpuTimeMs: Long, val userTimeMs: Long)
}
