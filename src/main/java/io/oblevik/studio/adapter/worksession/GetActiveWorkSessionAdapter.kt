/*
 * Reads the currently active work session, if there is one, and maps it to the domain WorkSession.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import io.oblevik.studio.domain.worksession.WorkSession

class GetActiveWorkSessionAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetActiveWorkSessionPort {

    override fun handle(): WorkSession? {
        // Passes createSession = false. A null result is returned as null rather than raising an
        // exception.
        val activeWorkSession = workSessionServiceWrapper.getActiveWorkSession(createSession = false)
        return activeWorkSession?.let {
            WorkSessionMapper.map(it)
        }
    }
}
