/*
 * Signals a missing work session; the cause is optional.
 */
package io.oblevik.studio.app.exception

class WorkSessionNotFoundException(workSessionId: Int, cause: Throwable? = null) :
    RuntimeException("Work session $workSessionId not found", cause)
