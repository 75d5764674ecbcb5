package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/** One change in the history of a decision table; [actual] where it made the current version. */
data class DecisionTableHistoryElement(
    val id: Int,
    val author: String,
    val status: Status,
    val time: LocalDateTime,
    val operation: Operation,
    val message: String?,
    val digest: String?,
    val elementId: Int,
    val regionAndVersionNumber: String?,
    val actual: Boolean,
    val beforeState: DecisionTableHistoryState?,
    val afterState: DecisionTableHistoryState?,
    val profileCode: String?,
) {
    enum class Status { OPEN, PUBLISHED, REJECTED }
}

data class DecisionTableHistoryState(val code: String, val regionCode: String?, val versionNumber: String?, val uid: String?)
