/*
 * Frees the work session lock for the session id carried by the release event, handing the whole
 * job to the work session service wrapper.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.ReleaseWorkSessionLockEvent
import io.oblevik.studio.app.worksession.out.port.ReleaseWorkSessionLockPort

open class ReleaseWorkSessionLockAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : ReleaseWorkSessionLockPort {

    override fun handle(event: ReleaseWorkSessionLockEvent) {
        // Anything the wrapper returns is discarded, and handle itself returns Unit.
        workSessionServiceWrapper.releaseWorkSessionLock(event.workSessionId)
    }
}
