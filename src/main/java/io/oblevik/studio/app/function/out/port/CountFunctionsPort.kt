/*
 * Counts the functions in a profile that match the filters, so a listing can report its total.
 */
package io.oblevik.studio.app.function.out.port

import java.time.LocalDateTime

interface CountFunctionsPort {
    fun handle(event: CountFunctionsEvent): Int
}

data class CountFunctionsEvent(val filters: Filters, val profileCode: String?) {
    /**
     * The fields and defaults match GetFunctionListingEvent.Filters, so a count and a page can be
     * built from one filter.
     */
    data class Filters(
        val code: String? = null,
        val onlySessionChanged: Boolean = false,
        val types: Set<String>? = null,
        val tags: Set<String>? = null,
        val regions: List<String>? = null,
        val body: String? = null,
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
    )
}
