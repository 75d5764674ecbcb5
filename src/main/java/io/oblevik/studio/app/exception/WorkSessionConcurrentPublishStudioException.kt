/*
 * Signals that a publish of this work session is already running.
 */
package io.oblevik.studio.app.exception

class WorkSessionConcurrentPublishStudioException(workSessionId: Int, cause: Throwable) :
    RuntimeException("Work session $workSessionId is already being published", cause)
