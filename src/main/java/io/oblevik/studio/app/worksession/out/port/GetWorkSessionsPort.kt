/*
 * Port that returns a page of work session listing elements plus the total count, filtered by id,
 * status, user and start and end date ranges.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSessionListingElement
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

interface GetWorkSessionsPort {
    fun handle(event: GetWorkSessionsEvent): GetWorkSessionsResult
}

data class GetWorkSessionsEvent(val filters: Filters, val pageable: Pageable) {
    /**
     * Every filter defaults to null, so callers set only the ones they need.
     */
    data class Filters(
        val id: Int? = null,
        val status: Status? = null,
        val userName: String? = null,
        val startDateFrom: LocalDateTime? = null,
        val startDateTo: LocalDateTime? = null,
        val endDateFrom: LocalDateTime? = null,
        val endDateTo: LocalDateTime? = null
    )
}

data class GetWorkSessionsResult(val totalElementsCount: Long, val data: List<WorkSessionListingElement>)
