/*
 * Lets processing of one work session go on only when there is nothing to reconcile. When the
 * changed, to-rebase and cohesion-conflict collections are all null or empty, it tells the handler
 * given earlier to proceed. Any entry in any of them aborts with an exception that carries the
 * session id.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.worksession.CohesionConflictElement
import io.oblevik.core.mp.api.dto.worksession.WorkSessionChangedElementDto
import io.oblevik.core.mp.service.worksession.ChangedElementController
import io.oblevik.core.mp.service.worksession.ProcessHandler
import io.oblevik.studio.app.exception.WorkSessionElementBaseChangedStudioException

class WorkSessionCohesionController(private val workSessionId: Int) :
        ChangedElementController {

    /**
     * Must be set through setHandler before a clean decision is made, because requireNotNull
     * throws IllegalArgumentException while it is null.
     */
    private var handler: ProcessHandler? = null

    override fun setHandler(handler: ProcessHandler?) {
        this.handler = handler
    }

    override fun needDetails(): Boolean = true


    override fun makeDecisionIfShouldBeProcess(
            changedElements: MutableCollection<WorkSessionChangedElementDto>?,
            toRebaseElements: MutableCollection<WorkSessionChangedElementDto>?,
            cohesionConflictElements: MutableCollection<CohesionConflictElement>?) {
        if (changedElements.isNullOrEmpty()
                && toRebaseElements.isNullOrEmpty()
                && cohesionConflictElements.isNullOrEmpty()) {
            requireNotNull(handler).handleProcess(true)
            return
        }

        // Reached when at least one collection has an entry; the handler is never called on this
        // path.
        throw WorkSessionElementBaseChangedStudioException(workSessionId)
    }
}
