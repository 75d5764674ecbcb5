/*
 * Fetches one page of flows in a profile that match optional filters. A count with the same
 * filters comes from CountFlowsPort.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

interface GetFlowsPort {
    fun handle(event: GetFlowsEvent): List<Flow>
}

/**
 * pageable picks the page and sort, and Filters mirrors CountFlowsEvent.Filters field for field,
 * defaults included.
 */
data class GetFlowsEvent(val filters: Filters, val pageable: Pageable, val profileCode: String?) {
    data class Filters(
        val code: String? = null,
        val tags: Set<String>? = null,
        val regions: List<String>? = null,
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
    )
}
