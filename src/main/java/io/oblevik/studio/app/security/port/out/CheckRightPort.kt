/*
 * Declares a port of right checks and the event that carries a right code. Each check answers the
 * CheckRightResult wrapper rather than a bare Boolean.
 */
package io.oblevik.studio.app.security.port.out

/** Whether the signed-in user holds a right: by its code, globally, per profile or through the access tags of elements. */
interface CheckRightPort {
    /**
     * The only check that takes a right code, passed inside CheckRightEvent; the others are fixed
     * to one kind of right.
     */
    fun hasRight(event: CheckRightEvent): CheckRightResult
    fun hasGlobalParametrizationReadRight(): CheckRightResult
    fun hasGlobalParametrizationWriteRight(): CheckRightResult
    fun hasAnyRuleElementsReadAccess(): CheckRightResult
    fun hasAnyRuleElementsWriteAccess(): CheckRightResult
    /**
     * Profile checks take a profile code. The access tag checks below take sets of element ids,
     * split by element kind and by read or write.
     */
    fun hasProfileReadRight(profileCode: String): CheckRightResult
    fun hasProfileWriteRight(profileCode: String): CheckRightResult
    fun hasDecisionTablesAccessTagReadRight(ids: Set<Int>): CheckRightResult
    fun hasDecisionTablesAccessTagWriteRight(ids: Set<Int>): CheckRightResult
    fun hasFunctionsAccessTagReadRight(ids: Set<Int>): CheckRightResult
    fun hasFunctionsAccessTagWriteRight(ids: Set<Int>): CheckRightResult
    fun hasDomainConfigurationElementsAccessTagReadRight(ids: Set<Int>): CheckRightResult
    fun hasDomainConfigurationElementsAccessTagWriteRight(ids: Set<Int>): CheckRightResult
    /**
     * The work session variants take a single session id instead of a set of element ids.
     */
    fun hasWorkSessionElementsAccessTagReadRight(workSessionId: Int): CheckRightResult
    fun hasWorkSessionElementsAccessTagWriteRight(workSessionId: Int): CheckRightResult
}

data class CheckRightEvent(val right: String)

/**
 * Wraps the Boolean answer so that every check shares one result type.
 */
data class CheckRightResult(val hasRight: Boolean)
