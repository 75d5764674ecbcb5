/*
 * Signals head changes made to session elements after the session changed them.
 */
package io.oblevik.studio.app.exception

class WorkSessionElementBaseChangedStudioException(workSessionId: Int) :
    RuntimeException("Elements of work session $workSessionId were changed in the head since the session changed them")
