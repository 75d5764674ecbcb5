/*
 * Counts the flows in a profile that match the filters; its Filters has the same fields and
 * defaults as GetFlowsEvent.Filters.
 */
package io.oblevik.studio.app.flow.out.port

import java.time.LocalDateTime

interface CountFlowsPort {
    fun handle(event: CountFlowsEvent): Int
}

data class CountFlowsEvent(val filters: Filters, val profileCode: String?) {
    /**
     * Every field defaults to null or false.
     */
    data class Filters(
        val code: String? = null,
        val tags: Set<String>? = null,
        val regions: List<String>? = null,
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
    )
}
