/*
 * Lists the owners of open work sessions that contain a given element, identified by its name,
 * type and region version.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.common.converters.ElementTypeConverter
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementEvent
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementPort
import io.oblevik.studio.domain.worksession.WorkSessionOwner

class GetOpenOpenWorkSessionsContainingElementAdapter(private val workSessionServiceWrapper: WorkSessionServiceWrapper) :
    GetOpenWorkSessionsContainingElementPort {

    override fun handle(event: GetOpenWorkSessionsContainingElementEvent): List<WorkSessionOwner> {


        // The event's element type is converted with ElementTypeConverter before the lookup. Each
        // matching session is then reduced to its user name and id, and nothing else is kept.
        return workSessionServiceWrapper.getAllOpenSessionContainingElement(
            event.name,
            ElementTypeConverter.to(event.type),
            event.regionVersionId
        ).map {
            WorkSessionOwner(
                userName = it.userName,
                id = it.id
            )
        }

    }
}
