/*
 * Removes one element from a work session for the port. It first rejects the request while the
 * session owner's snapshot import lock is held. It then requires the session to exist and be OPEN,
 * fetches the element by element id and session id, and removes it under the event's profile code.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.ElementNotInOpenSessionStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.RemoveElementFromWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RemoveElementFromWorkSessionPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import io.oblevik.core.domain.mp.worksession.WorkSessionStatus

class RemoveElementFromWorkSessionAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
    private val snapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) : RemoveElementFromWorkSessionPort {

    override fun handle(event: RemoveElementFromWorkSessionEvent) {
        // The lock check runs first but skips a missing session, so a missing session still ends
        // in WorkSessionNotFoundException on the next line.
        verifyAnotherImportIsNotPending(event.workSessionId)
        workSessionServiceWrapper.getWorkSession(WorkSessionId(event.workSessionId))?.let {
            removeElementInOpenSession(it.status, event)
        } ?: throw WorkSessionNotFoundException(event.workSessionId)
    }

    private fun removeElementInOpenSession(status: WorkSessionStatus, event: RemoveElementFromWorkSessionEvent) =
        if (status == WorkSessionStatus.OPEN) {
            // Destructuring follows the event's component order (session id, element id, profile
            // code), so reordering the event's properties would swap these values.
            val (workSessionId, workSessionElementId, profileCode) = event
            val element = workSessionServiceWrapper.getWorkSessionElement(workSessionElementId, workSessionId)
            workSessionServiceWrapper.removeElementsFromWorkSession(listOf(element), profileCode)
        } else {
            // Every status other than OPEN ends here, so nothing is removed from a session in any
            // other state.
            throw ElementNotInOpenSessionStudioException(event.workSessionId, event.workSessionElementId)
        }

    // Rejects the change while the session owner has a snapshot import in progress
    private fun verifyAnotherImportIsNotPending(sessionId: Int) {
        // The session is loaded separately from the load in handle. A null result skips the lock
        // check instead of throwing.
        val workSession = workSessionServiceWrapper.getWorkSession(WorkSessionId(sessionId))
        workSession?.apply {
            if (snapshotLockServiceWrapper.isLocked(this.userName)) {
                throw WorkSessionConcurrentSnapshotImportStudioException.forRejectingElement(sessionId)
            }
        }
    }
}
