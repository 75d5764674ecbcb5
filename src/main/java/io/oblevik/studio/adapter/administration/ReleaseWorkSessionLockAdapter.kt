/*
 * Releases a single work-session lock by forwarding the event's session id to the wrapper.
 */
package io.oblevik.studio.adapter.administration

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort

class ReleaseWorkSessionLockAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : ReleaseWorkSessionLockPort {
    /**
     * The session id alone picks the lock; the wrapper's return value is passed straight back.
     */
    override fun handle(event: ReleaseWorkSessionLockEvent) =
        workSessionServiceWrapper.releaseWorkSessionLock(event.workSessionId)
}
