/*
 * Output port that releases the lock of the work session with the given id.
 */
package io.oblevik.studio.app.administration.out.port

interface ReleaseWorkSessionLockPort {
    fun handle(event: ReleaseWorkSessionLockEvent)
}

data class ReleaseWorkSessionLockEvent(val workSessionId: Int)
