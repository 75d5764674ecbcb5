/*
 * Rejects a work session with a description. Before doing so, it refuses with a concurrent
 * snapshot import exception when the session's user holds an import lock.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

open class RejectWorkSessionAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
    private val snapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper
) : RejectWorkSessionPort {

    @SessionBinder(false)
    override fun handle(event: RejectWorkSessionEvent) {
        verifyAnotherImportIsNotPending(event.id)

        workSessionServiceWrapper.rejectWorkSession(event.id, event.description)
    }

    private fun verifyAnotherImportIsNotPending(sessionId: Int) {
        // A session that is not found passes this check, and rejectWorkSession is still called
        // with that id. A locked user name makes run throw the rejecting variant of the exception.
        workSessionServiceWrapper.getWorkSession(WorkSessionId(sessionId))?.let { session ->
            snapshotLockServiceWrapper.takeIf { it.isLocked(session.userName) }
        }?.run {
            throw WorkSessionConcurrentSnapshotImportStudioException.forRejecting(sessionId)
        }
    }
}
