// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.worksession

import java.util.Date

class WorkSessionCohesionVerificationResult(
    private val changed: List<WorkSessionChangedElementDto>,
    private val toRebase: List<WorkSessionChangedElementDto>,
    private val conflicts: List<CohesionConflictElement>,
) {
    fun changedElements() = changed

    fun toRebaseElements() = toRebase

    fun cohesionConflictElements() = conflicts
}

/** What a rebase of a session would do: elements it can move onto the head and ones it can't. */
class RebaseStatus(val sessionId: Int, val elementsToRebase: List<RebaseElement>, val elementsNotToRebase: List<RebaseElement>) {
    val isRebasePossible: Boolean
        get() = elementsNotToRebase.isEmpty()
}

class RebaseElement(
    val code: String,
    val elementType: MpElementType,
    val operation: ElementOperation,
    val newOperation: ElementOperation,
    val newBaseElementId: Int?,
    val lastOperationDate: Date?,
    val lastOperationUser: String?,
    val reasonWhyNotPossible: String?,
    val change: WorkSessionElement,
)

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
