/*
 * Loads a work session by id and maps it to the domain model. A missing session is an error.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.domain.worksession.WorkSession

class GetWorkSessionAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionPort {

    override fun handle(event: GetWorkSessionEvent): WorkSession {
        // This map overload also receives the wrapper. A null from getWorkSession becomes
        // WorkSessionNotFoundException, which carries the id's raw value.
        return workSessionServiceWrapper.getWorkSession(event.id)
            ?.let { WorkSessionMapper.map(it, workSessionServiceWrapper) }
            ?: throw WorkSessionNotFoundException(event.id.value)
    }
}
