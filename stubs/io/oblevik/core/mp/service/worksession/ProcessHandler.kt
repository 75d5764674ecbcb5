// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import java.util.Date

/** Goes on with (true) or drops (false) a process that waited for a decision. */
fun interface ProcessHandler {
    fun handleProcess(proceed: Boolean)
}

/** Decides, from what changed in the head since the session changed it, whether a publish goes on. */
interface ChangedElementController {
    fun setHandler(handler: ProcessHandler?)

    fun needDetails(): Boolean

    fun makeDecisionIfShouldBeProcess(
        changedElements: MutableCollection<WorkSessionChangedElementDto>?,
        toRebaseElements: MutableCollection<WorkSessionChangedElementDto>?,
        cohesionConflictElements: MutableCollection<CohesionConflictElement>?
    )
}

/** An element of a session that someone else changed in the head after the session had changed it. */
class WorkSessionChangedElementDto(
    val code: String,
    val elementType: MpElementType,
    val regionVersion: String?,
    val operation: ElementOperation,
    val operationDate: Date?,
    val modifiedBy: String?,
)

/** An element of a session whose change no longer fits the head (the head deleted it). */
class CohesionConflictElement(private val element: WorkSessionElement, private val reason: ConflictReason) {
    enum class ConflictReason { DELETED_IN_HEAD }

    fun workSessionElement() = element

    fun conflictReason() = reason
}
