/*
 * Refuses removing elements from a work session that is not open.
 */
package io.oblevik.studio.app.exception

class ElementNotInOpenSessionStudioException(workSessionId: Int, workSessionElementIds: List<Number>) :
    RuntimeException("Work session $workSessionId is not open: its elements $workSessionElementIds cannot be removed") {

    /**
     * One element id becomes a one-item list, so 7 prints as [7].
     */
    constructor(workSessionId: Int, workSessionElementId: Int) : this(workSessionId, listOf(workSessionElementId))
}
