/*
 * Answers the core module's changed-element decision callback by rebasing one work session when
 * needed and then always approving processing. A ProcessHandler must be supplied through
 * setHandler before the decision method runs.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.worksession.CohesionConflictElement
import io.oblevik.core.mp.api.dto.worksession.WorkSessionChangedElementDto
import io.oblevik.core.mp.service.util.FakeProcessProgressListener
import io.oblevik.core.mp.service.worksession.ChangedElementController
import io.oblevik.core.mp.service.worksession.ProcessHandler
import io.oblevik.studio.adapter.core.worksession.RebaseServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionRebaseImpossibleStudioException

class WorkSessionChangedElementController(
    private val rebaseServiceWrapper: RebaseServiceWrapper,
    private val workSessionId: Int) : ChangedElementController {

    /**
     * Stays null until setHandler is called. The decision method fails if it is still null at that
     * point.
     */
    private var handler: ProcessHandler? = null

    override fun setHandler(handler: ProcessHandler?) {
        this.handler = handler
    }

    /**
     * Only toRebaseElements is inspected; changedElements and cohesionConflictElements are
     * ignored. If the rebase step throws, handleProcess is never reached.
     */
    override fun makeDecisionIfShouldBeProcess(
        changedElements: MutableCollection<WorkSessionChangedElementDto>?,
        toRebaseElements: MutableCollection<WorkSessionChangedElementDto>?,
        cohesionConflictElements: MutableCollection<CohesionConflictElement>?
    ) {
        if(!toRebaseElements.isNullOrEmpty()){
            rebaseIfPossible()
        }
        // Approval is sent whether or not a rebase ran. This includes the case where a null or
        // empty toRebaseElements skipped the rebase entirely.
        requireNotNull(handler).handleProcess(true)
    }

    private fun rebaseIfPossible() {
        // A null status ends the method quietly, so processing is still approved without any
        // rebase.
        val status = rebaseServiceWrapper.findElementsToRebase(workSessionId, FakeProcessProgressListener())
            ?: return

        if(status.isRebasePossible) {
            rebaseServiceWrapper.rebaseElements(status)
        } else {
            // An impossible rebase stops the decision with this exception, carrying the work
            // session id.
            throw WorkSessionRebaseImpossibleStudioException(workSessionId)
        }
    }

    override fun needDetails(): Boolean = true
}
