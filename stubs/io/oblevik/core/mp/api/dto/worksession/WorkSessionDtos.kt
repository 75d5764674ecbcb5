// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.worksession

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import java.util.Date

enum class MpElementType { PARAMETER, FUNCTION, FLOW, DOMAIN_OBJECT, UTIL_FUNCTION }

enum class ElementOperation { CREATE, UPDATE, DELETE, ATTACH, DETACH, RENAME }

enum class MpOperation { CREATE, UPDATE, DELETE }

/** A work session: the changes one user makes until they are published or rejected. */
class WorkSession(
    val id: Int,
    val userName: String,
    val startDate: Date,
) {
    var status: WorkSessionStatus = WorkSessionStatus.OPEN
    var endDate: Date? = null
    var description: String? = null
    val isRemote: Boolean = false
    val elements: MutableList<WorkSessionElement> = mutableListOf()
}

/** One change of a work session: the element version [elementId] it made. */
class WorkSessionElement(
    val id: Int,
    val sessionId: Int,
    val elementType: MpElementType,
    val elementId: Int,
    val elementCode: String,
    val operation: ElementOperation,
    val profileCode: String?,
    val region: String?,
    val regionVersionId: Int?,
    val createDate: Date,
) {
    val operationDate: Date = createDate
    val groupId: Int = elementId
}

/** One entry of an element's history: a change made in a work session and what it changed. */
class WorkSessionElementHistoryDto(
    val id: Int,
    val author: String,
    val status: WorkSessionStatus,
    val `when`: Date,
    val operation: ElementOperation,
    val message: String?,
    val digest: String?,
    val elementId: Int,
    val regionAndVersionNumber: String?,
    val beforeState: State?,
    val afterState: State?,
    val profileCode: String?,
) {
    class State(val elementCode: String, val regionCode: String?, val versionNumber: String?, val uid: String?)
}

