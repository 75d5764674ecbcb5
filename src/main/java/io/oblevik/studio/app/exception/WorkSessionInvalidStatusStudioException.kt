/*
 * Signals a work session that is not open and appends the cause's message.
 */
package io.oblevik.studio.app.exception

class WorkSessionInvalidStatusStudioException(workSessionId: Int, cause: Throwable) :
    RuntimeException("Work session $workSessionId is not open: ${cause.message}", cause)
