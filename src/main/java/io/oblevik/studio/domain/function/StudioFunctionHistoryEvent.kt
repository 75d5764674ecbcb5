package io.oblevik.studio.domain.function

import io.oblevik.studio.domain.region.RegionHeader
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

/** One change in the history of a function; [function] tells whether it is a change of the version asked for. */
data class StudioFunctionHistoryEvent(
    val id: Int,
    val user: String?,
    val status: Status,
    val time: LocalDateTime,
    val operation: Operation,
    val message: String?,
    val elementId: Int,
    val regionHeader: RegionHeader?,
    val function: Boolean,
    val beforeState: FunctionHistoryState?,
    val afterState: FunctionHistoryState?,
    val profileCode: String?,
)

data class FunctionHistoryState(val elementCode: String?, val regionCode: String?, val versionNumber: String?, val uid: String?)
