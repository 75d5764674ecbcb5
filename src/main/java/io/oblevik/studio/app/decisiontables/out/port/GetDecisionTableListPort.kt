/*
 * Port returning one page of decision table listing rows, filtered and paged by Spring Data's
 * Pageable, optionally within a profile.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

/**
 * Returns a plain List rather than a Page, so it carries no total; CountDecisionTablesPort takes
 * the same filter fields.
 */
interface GetDecisionTableListPort {
    fun handle(event: GetDecisionTableListEvent): List<DecisionTableListingRow>
}

data class GetDecisionTableListEvent(
    val filters: Filters,
    val pageable: Pageable,
    val profileCode: String? = null,
) {
    /** Tags and regions ("REGION" or "REGION/VERSION") are matched by their whole names. */
    data class Filters(
        val code: String? = null,
        val tags: Collection<String>? = null,
        val regions: List<String>? = null,
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
    )
}
