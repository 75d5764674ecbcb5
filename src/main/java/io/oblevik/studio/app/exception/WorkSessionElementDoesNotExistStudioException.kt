/*
 * Signals an element id that the given work session does not hold.
 */
package io.oblevik.studio.app.exception

class WorkSessionElementDoesNotExistStudioException(workSessionElementId: Int, workSessionId: Int) :
    RuntimeException("Work session element $workSessionElementId does not exist in work session $workSessionId")
