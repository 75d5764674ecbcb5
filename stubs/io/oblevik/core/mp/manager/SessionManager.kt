// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager

import io.oblevik.core.mp.service.worksession.WorkSessionProvider
import java.util.concurrent.CopyOnWriteArrayList
import org.springframework.stereotype.Component

/**
 * Tells, statically, which work session is bound to the running thread: the one that the [WorkSessionProvider] of a
 * running context (there may be several in one JVM) holds for it.
 */
@Component
class SessionManager(workSessionProvider: WorkSessionProvider) {

    init {
        providers += workSessionProvider
    }

    companion object {
        private val providers = CopyOnWriteArrayList<WorkSessionProvider>()

        /** The id of the work session bound to this thread, or null where none is. */
        @JvmStatic
        fun getBoundSession(): Int? = providers.firstNotNullOfOrNull { it.boundSessionId }
    }
}
