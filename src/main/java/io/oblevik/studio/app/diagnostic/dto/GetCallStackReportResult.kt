/*
 * A full call stack report: the header fields plus a tree of nodes, with durations in nanoseconds.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

/**
 * Unlike in the header row, id may be null here.
 */
data class GetCallStackReportResult(
    val id: Long?,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val rootNode: CallStackNode,
    val totalDurationNanos: Long
) {
    /**
     * Each node holds total, self and average durations and a call count.
     */
    data class CallStackNode(
        val elementName: String,
        val elementType: String,
        val totalDurationNanos: Long,
        val selfDurationNanos: Long,
        val avgTotalDurationNanos: Long,
        val avgSelfDurationNanos: Long,
        val invocationCount: Int,
        val depth: Int,
        val children: List<CallStackNode>
    )
}
