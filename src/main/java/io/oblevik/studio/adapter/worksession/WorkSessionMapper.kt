/*
 * Converts a core work session into the studio WorkSession in two ways that set every field the
 * same except the element count. One overload asks the service wrapper to count elements by
 * session id. The other uses the size of the element list already carried by the DTO, widened to
 * Long. A null description becomes an empty string, and a missing end date stays null.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.common.converters.StatusConverter
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.worksession.WorkSession
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

object WorkSessionMapper {

    /**
     * Calls the wrapper once for every session mapped, so mapping many sessions this way makes one
     * count call each.
     */
    fun map(session: io.oblevik.core.mp.api.dto.worksession.WorkSession, workSessionServiceWrapper: WorkSessionServiceWrapper): io.oblevik.studio.domain.worksession.WorkSession {
        return WorkSession(
                header = WorkSessionHeader(id = session.id, description = session.description ?: ""),
                startDate = session.startDate.toLocalDateTime(),
                endDate = session.endDate?.toLocalDateTime(),
                status = StatusConverter.from(session.status),
                createdByName = session.userName,
                elementsCount = workSessionServiceWrapper.countWorkSessionElements(WorkSessionId(session.id)),
                isRemote = session.isRemote

        )
    }

    /**
     * Needs no wrapper; the count reflects only the elements present in the DTO's list.
     */
    fun map(session: io.oblevik.core.mp.api.dto.worksession.WorkSession): io.oblevik.studio.domain.worksession.WorkSession =
            io.oblevik.studio.domain.worksession.WorkSession(
                    header = WorkSessionHeader(id = session.id, description = session.description ?: ""),
                    startDate = session.startDate.toLocalDateTime(),
                    endDate = session.endDate?.toLocalDateTime(),
                    status = StatusConverter.from(session.status),
                    createdByName = session.userName,
                    elementsCount = session.elements.size.toLong(),
                    isRemote = session.isRemote)
}
