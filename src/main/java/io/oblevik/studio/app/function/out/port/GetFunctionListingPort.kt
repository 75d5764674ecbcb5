package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction
import org.springframework.data.domain.Pageable
import java.time.LocalDateTime

interface GetFunctionListingPort {
    fun handle(event: GetFunctionListingEvent): List<StudioFunction>
}

data class GetFunctionListingEvent(val profileCode: String?, val filters: Filters, val pageable: Pageable) {
    /** Functions whose code contains [code], of [types] (all where empty), with one of [tags], in one of [regions]. */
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
