// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.rebase

import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.RebaseElement
import io.oblevik.core.mp.api.dto.worksession.RebaseStatus
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.mp.service.worksession.SessionChanges
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/**
 * Moves a session's changes onto the head: an element that was changed in the head after the session changed it can
 * be rebased unless the head deleted it.
 */
@Service
class RebaseService(private val workSessionService: WorkSessionService, private val sessionChanges: SessionChanges) {

    fun findElementsToRebase(sessionId: Int, listener: ProcessProgressListener?): RebaseStatus? {
        val elements = sessionChanges.changedInHead(sessionId).map { (own, head) ->
            val deleted = head.operation == ElementOperation.DELETE
            RebaseElement(
                own.elementCode, own.elementType, own.operation, if (deleted) ElementOperation.DELETE else own.operation,
                head.elementId, head.createDate, workSessionService.authorOf(head),
                if (deleted) "Deleted in the head" else null, own
            )
        }
        if (elements.isEmpty()) return null
        return RebaseStatus(sessionId, elements.filter { it.reasonWhyNotPossible == null }, elements.filter { it.reasonWhyNotPossible != null })
    }

    fun rebaseElements(toRebase: RebaseStatus?) {
        toRebase ?: return
        sessionChanges.moveOntoHead(toRebase.elementsToRebase.map { it.change })
    }
}
