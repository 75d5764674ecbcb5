/*
 * Publishes a work session only after two guards pass. First, the session's user must not hold a
 * snapshot import lock. Second, region version edition must not be disabled for the session. The
 * publish call itself goes through the facade wrapper, and four core exceptions it may raise are
 * rethrown as studio exceptions carrying the session id and the original cause.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.service.worksession.WorkSessionConcurrentPublishException
import io.oblevik.core.mp.service.worksession.WorkSessionInvalidStatusException
import io.oblevik.core.mp.service.worksession.WorkSessionLockedException
import io.oblevik.core.mp.service.worksession.WorkSessionNoSessionException
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.region.RegionVersionServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionConcurrentPublishStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.exception.WorkSessionEditDisabledStudioException
import io.oblevik.studio.app.exception.WorkSessionInvalidStatusStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

open class PublishWorkSessionAdapter(
    private val regionVersionServiceWrapper: RegionVersionServiceWrapper,
    private val snapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper,
    private val mppFacadeWrapper: MppFacadeWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : PublishWorkSessionPort {

    @SessionBinder(false)
    override fun handle(event: PublishWorkSessionEvent) {
        // The lock check runs first, so a pending import is reported even when edition is also
        // disabled.
        verifyAnotherImportIsNotPending(event.id)
        val regionVersionEditionValidationResult = regionVersionServiceWrapper.isRegionVersionEditionDisabled(event.id)
        // An invalid result stops the call before anything is published; the thrown exception
        // carries the result's editionDisabled value.
        if (!regionVersionEditionValidationResult.isValid) {
            throw WorkSessionEditDisabledStudioException(event.id, regionVersionEditionValidationResult.editionDisabled)
        }

        // Only the four core exceptions below are translated; any other exception from the facade
        // propagates unchanged.
        try {
            // Each publish call gets a new WorkSessionCohesionController bound to the same session
            // id.
            mppFacadeWrapper.publishWorkSession(
                event.id,
                event.description,
                WorkSessionCohesionController(event.id)
            )
        } catch (e: WorkSessionInvalidStatusException) {
            throw WorkSessionInvalidStatusStudioException(
                event.id,
                e
            )
        } catch (e: WorkSessionNoSessionException) {
            throw WorkSessionNotFoundException(event.id, e)
        } catch (e: WorkSessionConcurrentPublishException) {
            throw WorkSessionConcurrentPublishStudioException(event.id, e)
        } catch (e: WorkSessionLockedException) {
            // Written fully qualified because the core WorkSessionLockedException is imported
            // under the same simple name.
            throw io.oblevik.studio.app.exception.WorkSessionLockedException(event.id, e)
        }
    }

    private fun verifyAnotherImportIsNotPending(sessionId: Int) {
        // If the session is not found, let yields null and the check passes without throwing.
        // Otherwise takeIf keeps the lock wrapper only when the session's user name is locked, and
        // run then throws the publishing variant.
        workSessionServiceWrapper.getWorkSession(WorkSessionId(sessionId))?.let { session ->
            snapshotLockServiceWrapper.takeIf { it.isLocked(session.userName) }
        }?.run {
            throw WorkSessionConcurrentSnapshotImportStudioException.forPublishing(sessionId)
        }
    }
}
