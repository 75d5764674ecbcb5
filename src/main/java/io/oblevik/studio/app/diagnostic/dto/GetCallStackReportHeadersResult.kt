/*
 * Summary row for one call stack report, without its node tree; the total duration is in
 * nanoseconds.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class GetCallStackReportHeadersResult(
    val id: Long,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val totalDurationNanos: Long
)
