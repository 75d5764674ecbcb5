package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/** One change of a flow; [flow] marks the change that made the version the user sees. */
data class GetFlowHistoryResult(
    val id: Int,
    val user: String,
    val status: Status,
    val time: LocalDateTime,
    val operation: Operation,
    val message: String?,
    val elementId: Int,
    val regionHeader: RegionHeader?,
    val flow: Boolean,
    val profileCode: String?,
)
