package io.oblevik.studio.app.security

/** Whether the signed-in user may read / write every element of a work session, as the elements' access tags allow. */
interface WorkSessionRightsTagCheckerPort {
    fun hasElementsWriteAccess(workSessionId: Int): Boolean
    fun hasElementsReadAccess(workSessionId: Int): Boolean
}
