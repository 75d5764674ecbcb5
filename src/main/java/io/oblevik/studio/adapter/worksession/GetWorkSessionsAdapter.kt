/*
 * Serves a paged listing of work sessions. The incoming filters are converted to the core filter
 * type and passed, with the paging request, to the work session service wrapper. The returned page
 * is then reduced to its total count and the listing elements mapped from its content.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.dao.FindWorkSessionsByFilter
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsResult

class GetWorkSessionsAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionsPort {

    override fun handle(event: GetWorkSessionsEvent): GetWorkSessionsResult {
        val workSessions = workSessionServiceWrapper.getWorkSessionListing(
            event.filters.toFilter(),
            event.pageable
        )

        val totalElements = workSessions.totalElements

        val workSessionsListingElements = workSessions.content.map { WorkSessionListingElementMapper.map(it) }

        return GetWorkSessionsResult(totalElements, workSessionsListingElements)

    }

    private fun GetWorkSessionsEvent.Filters.toFilter(): FindWorkSessionsByFilter = FindWorkSessionsByFilter(
        id = this.id,
        status = this.status?.let { WorkSessionStatus.valueOf(it.name) },
        userName = this.userName,
        startDateFrom = this.startDateFrom,
        startDateTo = this.startDateTo,
        endDateFrom = this.endDateFrom,
        endDateTo = this.endDateTo
    )
}
