/*
 * Port that returns one page of a work session's elements, optionally filtered by type and code,
 * together with the total element count for paging.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.WorkSessionElement
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import org.springframework.data.domain.Pageable

interface GetWorkSessionElementsPort {
    fun handle(event: GetWorkSessionElementsEvent): GetWorkSessionElementsResult
}

data class GetWorkSessionElementsEvent(val sessionId: WorkSessionId, val filters: Filters, val pageable: Pageable) {
    /**
     * Both filters default to null, so an empty Filters() leaves them unset.
     */
    data class Filters(val type: ElementType? = null, val code: String? = null)
}

data class GetWorkSessionElementsResult(val totalElementsCount: Long, val data: List<WorkSessionElement>)
