/*
 * Wraps a failed rejection and prefixes the given message with the session id.
 */
package io.oblevik.studio.app.exception

class WorkSessionRejectFailedStudioException(workSessionId: Int, message: String, cause: Throwable) :
    RuntimeException("Cannot reject work session $workSessionId: $message", cause)
