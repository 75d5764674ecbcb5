/*
 * Removes chosen elements from an open work session on behalf of a profile. The checks run in
 * order: no snapshot import may be pending for the session's user, the session must exist, and its
 * status must be OPEN. Each element id is then resolved to its element within this session, and
 * the whole list is handed to the service wrapper in a single removal call.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.ElementNotInOpenSessionStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

class RemoveElementsFromWorkSessionAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
    private val snapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) : RemoveElementsFromWorkSessionPort {

    override fun handle(event: RemoveElementsFromWorkSessionEvent) {
        verifyAnotherImportIsNotPending(event.workSessionId)
        // The session is loaded a second time here. Unlike in the lock check, a missing session at
        // this point throws WorkSessionNotFoundException.
        val session = workSessionServiceWrapper.getWorkSession(WorkSessionId(event.workSessionId))
            ?: throw WorkSessionNotFoundException(event.workSessionId)
        if (session.status != WorkSessionStatus.OPEN) {
            throw ElementNotInOpenSessionStudioException(event.workSessionId, event.workSessionElementIds)
        }
        // Every id is looked up with the session id before any removal starts, so a failing lookup
        // stops the request before removeElementsFromWorkSession runs.
        val elements = event.workSessionElementIds.map {
            workSessionServiceWrapper.getWorkSessionElement(it.toInt(), event.workSessionId)
        }
        workSessionServiceWrapper.removeElementsFromWorkSession(elements, event.profileCode)
    }

    private fun verifyAnotherImportIsNotPending(sessionId: Int) {
        workSessionServiceWrapper.getWorkSession(WorkSessionId(sessionId))?.let { session ->
            snapshotLockServiceWrapper.takeIf { it.isLocked(session.userName) }
        }?.run {
            throw WorkSessionConcurrentSnapshotImportStudioException.forRejectingElement(sessionId)
        }
    }
}
