/*
 * Signals that a work session cannot be rebased onto the head.
 */
package io.oblevik.studio.app.exception

class WorkSessionRebaseImpossibleStudioException(workSessionId: Int) :
    RuntimeException("Work session $workSessionId cannot be rebased onto the head")
