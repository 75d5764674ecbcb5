/*
 * Immutable summary of how a work session's changes stand against the head. It is split into four
 * lists of nested records: elements changed in the head, elements that can be rebased, elements
 * that cannot, and cohesion conflicts.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/** What changed in the head since a work session changed the same elements, and what a rebase can do about it. */
data class WorkSessionCohesionStatus(
    val changedElements: List<ChangedElement>,
    val possibleToRebaseElements: List<PossibleToRebaseElement>,
    val impossibleToRebaseElements: List<ImpossibleToRebaseElement>,
    val cohesionConflictElements: List<CohesionConflictElement>
) {
    /**
     * Element changed in the head; regionVersion, operationDate and modifiedBy may be null.
     */
    data class ChangedElement(
        val code: String, val type: ElementType, val regionVersion: String?, val operation: Operation,
        val operationDate: LocalDateTime?, val modifiedBy: String?
    )

    /**
     * Rebase candidate giving the session's operation, the operation it would take on instead, and
     * the new base element id if there is one.
     */
    data class PossibleToRebaseElement(
        val code: String, val operation: Operation, val newOperation: Operation, val newBaseElementId: Int?,
        val lastOperationDate: LocalDateTime?, val lastOperationUser: String?, val reasonWhyNotPossible: String?
    )

    /**
     * Element that cannot be rebased, with the last operation's date and user and an optional
     * reason.
     */
    data class ImpossibleToRebaseElement(
        val code: String, val operation: Operation, val lastOperationDate: LocalDateTime?, val lastOperationUser: String?,
        val reasonWhyNotPossible: String?
    )

    /**
     * Conflict tied to one work session element, with a single reason.
     */
    data class CohesionConflictElement(val element: WorkSessionElement, val reason: ConflictReason) {
        /**
         * DELETED_IN_HEAD is the only reason defined.
         */
        enum class ConflictReason { DELETED_IN_HEAD }
    }
}
