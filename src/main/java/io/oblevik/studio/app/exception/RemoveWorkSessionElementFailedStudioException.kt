/*
 * Wraps a failed element removal and keeps the element and session ids readable.
 */
package io.oblevik.studio.app.exception

class RemoveWorkSessionElementFailedStudioException(val elementId: Int, val sessionId: Int, message: String, cause: Throwable) :
    RuntimeException(message, cause)
