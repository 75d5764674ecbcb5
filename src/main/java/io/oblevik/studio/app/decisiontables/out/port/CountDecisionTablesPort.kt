/*
 * Port counting the decision tables that match the given filters, optionally within one profile.
 */
package io.oblevik.studio.app.decisiontables.out.port

import java.time.LocalDateTime

interface CountDecisionTablesPort {
    fun handle(event: CountDecisionTablesEvent): Int
}

/**
 * All filter fields default to null or false, so Filters() alone is a valid request; the listing
 * request uses the same fields.
 */
data class CountDecisionTablesEvent(
    val filters: Filters,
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
