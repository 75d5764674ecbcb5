/*
 * Sealed hierarchy of work session changes, with four subclasses, one per element kind. Each is a
 * data class with the same nine fields. A when over WorkSessionElement can therefore cover every
 * kind without an else branch.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/** One change of a work session, by the kind of element it changed. */
sealed class WorkSessionElement {
    /**
     * Id of this change within the session, kept separate from elementId.
     */
    abstract val workSessionElementId: Int
    /**
     * Id of the changed element itself.
     */
    abstract val elementId: Int
    abstract val name: String
    /**
     * Kind of change that was applied.
     */
    abstract val operation: Operation
    abstract val createDate: LocalDateTime
    /**
     * Required like createDate; the two dates are stored as separate fields.
     */
    abstract val operationDate: LocalDateTime
    /**
     * Region code, which may be null.
     */
    abstract val region: String?
    abstract val groupId: Int
    /**
     * Profile code, which may be null.
     */
    abstract val profileCode: String?
}

/**
 * Change to a function.
 */
data class StudioFunction(
    override val workSessionElementId: Int, override val elementId: Int, override val name: String,
    override val operation: Operation, override val createDate: LocalDateTime, override val operationDate: LocalDateTime,
    override val region: String?, override val groupId: Int, override val profileCode: String?
) : WorkSessionElement()

/**
 * Change to a decision table; a class of the same name exists in the decisiontables package, so
 * imports must pick one.
 */
data class DecisionTable(
    override val workSessionElementId: Int, override val elementId: Int, override val name: String,
    override val operation: Operation, override val createDate: LocalDateTime, override val operationDate: LocalDateTime,
    override val region: String?, override val groupId: Int, override val profileCode: String?
) : WorkSessionElement()

/**
 * Change to a domain element.
 */
data class Domain(
    override val workSessionElementId: Int, override val elementId: Int, override val name: String,
    override val operation: Operation, override val createDate: LocalDateTime, override val operationDate: LocalDateTime,
    override val region: String?, override val groupId: Int, override val profileCode: String?
) : WorkSessionElement()

/**
 * Change to a flow.
 */
data class StudioFlow(
    override val workSessionElementId: Int, override val elementId: Int, override val name: String,
    override val operation: Operation, override val createDate: LocalDateTime, override val operationDate: LocalDateTime,
    override val region: String?, override val groupId: Int, override val profileCode: String?
) : WorkSessionElement()
