/*
 * Port returning a page of call stack report headers; every filter may be null, and only the
 * Pageable is required.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import java.time.LocalDateTime
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable

/**
 * Returns a Page, so the total count comes back with the rows.
 */
interface GetCallStackReportHeadersPort {
    fun handle(event: GetCallStackReportHeadersEvent): Page<GetCallStackReportHeadersResult>
}

data class GetCallStackReportHeadersEvent(
    val elementName: String?,
    val elementType: String?,
    val dateFrom: LocalDateTime?,
    val dateTo: LocalDateTime?,
    val instanceId: String?,
    val instanceName: String?,
    val pageable: Pageable
)
