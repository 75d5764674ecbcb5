// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.common.utils.LoginHelper
import org.springframework.stereotype.Component

/**
 * Runs an action with the current user's open work session bound to the thread; where the user has none, a new one
 * is opened if [computeWithBoundSession] is asked to, else the action runs with no session. An inner call keeps the
 * session of the outer one.
 */
@Component
class WorkSessionBinder(private val workSessionProvider: WorkSessionProvider) {

    fun <T> computeWithBoundSession(shouldCreateNew: Boolean, action: () -> T): T {
        if (workSessionProvider.boundSessionId != null) {
            return action()
        }
        val user = LoginHelper.currentUserOrSystem()
        val sessionId = if (shouldCreateNew) workSessionProvider.openSession(user) else workSessionProvider.findOpenSession(user)
        if (sessionId != null && sessionId in workSessionProvider.locked) {
            throw WorkSessionLockedException(sessionId)
        }
        return workSessionProvider.withBound(sessionId, action)
    }
}
