/*
 * Builds the row shown in a work session listing from a core session. The header gets the id and
 * the description, or an empty string when it is null. The start date becomes the create date, and
 * the finish date stays null while the session has no end date. Status is converted; the creator
 * name and remote flag are copied.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.studio.adapter.common.converters.StatusConverter
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import io.oblevik.studio.domain.worksession.WorkSessionListingElement

object WorkSessionListingElementMapper {
    fun map(session: WorkSession): WorkSessionListingElement =
            WorkSessionListingElement(
                    header = WorkSessionHeader(id = session.id, description = session.description ?: ""),
                    createDate = session.startDate.toLocalDateTime(),
                    finishDate = session.endDate?.toLocalDateTime(),
                    status = StatusConverter.from(session.status),
                    createdByName = session.userName,
                    isRemote = session.isRemote
            )
}
