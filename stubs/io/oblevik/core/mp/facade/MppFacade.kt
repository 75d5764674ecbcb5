// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.facade

import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.WorkSessionCohesionVerificationResult
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.facade.exception.RevertSessionElementException
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.mp.service.worksession.ChangedElementController
import io.oblevik.core.mp.service.worksession.CohesionConflictElement
import io.oblevik.core.mp.service.worksession.SessionChanges
import io.oblevik.core.mp.service.worksession.WorkSessionChangedElementDto
import io.oblevik.core.mp.service.worksession.WorkSessionInvalidStatusException
import io.oblevik.core.mp.service.worksession.WorkSessionNoSessionException
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** The engine's entry to publishing, reverting and checking work sessions. */
@Service
class MppFacade(
    private val workSessionService: WorkSessionService,
    private val sessionChanges: SessionChanges,
) {

    fun revertSessionElements(elements: List<WorkSessionElement>, profileCode: String?) {
        elements.firstOrNull { !sessionChanges.isOpen(it.sessionId) }?.let {
            throw RevertSessionElementException(it.id, it.sessionId, "Work session ${it.sessionId} is not open")
        }
        workSessionService.revert(elements)
    }

    fun verifyWorkSessionCohesion(workSessionId: Int): WorkSessionCohesionVerificationResult {
        val session = workSessionService[workSessionId] ?: throw WorkSessionNoSessionException("No work session $workSessionId")
        if (!sessionChanges.isOpen(session.id)) throw WorkSessionInvalidStatusException("Work session $workSessionId is ${session.status}")
        val changed = sessionChanges.changedInHead(workSessionId)
        val (conflicts, rebasable) = changed.partition { it.second.operation == ElementOperation.DELETE }
        val changedDtos = rebasable.map { (_, head) ->
            WorkSessionChangedElementDto(head.elementCode, head.elementType, head.region, head.operation, head.createDate, workSessionService.authorOf(head))
        }
        return WorkSessionCohesionVerificationResult(
            changedDtos, changedDtos,
            conflicts.map { CohesionConflictElement(it.first, CohesionConflictElement.ConflictReason.DELETED_IN_HEAD) }
        )
    }

    /** Publishes the session: its changes become the head. A [controller] first decides, from what changed there, whether to go on. */
    fun publishWorkSession(
        user: String?, workSessionId: Int, message: String?, controller: ChangedElementController?, listener: ProcessProgressListener?
    ) {
        val verification = verifyWorkSessionCohesion(workSessionId)
        workSessionService.lock(workSessionId)
        try {
            if (controller == null) {
                workSessionService.publish(workSessionId, message)
                return
            }
            controller.setHandler { proceed -> if (proceed) workSessionService.publish(workSessionId, message) }
            controller.makeDecisionIfShouldBeProcess(
                verification.changedElements().toMutableList(), verification.toRebaseElements().toMutableList(),
                verification.cohesionConflictElements().toMutableList()
            )
        } finally {
            workSessionService.releaseWorkSessionLock(workSessionId)
        }
    }
}
