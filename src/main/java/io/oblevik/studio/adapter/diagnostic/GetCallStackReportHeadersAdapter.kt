/*
 * Searches call-stack report headers by the event's optional criteria and returns one page of
 * them. The event is turned into a filter, the wrapper is queried with the event's pageable, and
 * each header is mapped to the result type. No summary tree is loaded here.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticCallStackReportsByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportHeaderDto
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticCallStackReportServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersPort
import org.springframework.data.domain.Page

class GetCallStackReportHeadersAdapter(
    private val wrapper: DiagnosticCallStackReportServiceWrapper
) : GetCallStackReportHeadersPort {

    override fun handle(event: GetCallStackReportHeadersEvent): Page<GetCallStackReportHeadersResult> {
        val filter = FindDiagnosticCallStackReportsByFilter.builder()
            .elementName(event.elementName)
            .elementType(event.elementType?.let { DiagnosticCallStackEvent.ElementType.valueOf(it) })
            .dateFrom(event.dateFrom)
            .dateTo(event.dateTo)
            .instanceId(event.instanceId)
            .instanceName(event.instanceName)
            .build()

        // Page.map converts only the content. Total count and page settings carry over unchanged.
        return wrapper.findHeaders(filter, event.pageable).map { toResult(it) }
    }

    /**
     * Takes the same fields as the full report mapping except rootNode, again giving elementType
     * as its enum constant name.
     */
    private fun toResult(dto: DiagnosticCallStackReportHeaderDto): GetCallStackReportHeadersResult =
        GetCallStackReportHeadersResult(
            id = dto.id(),
            elementName = dto.elementName(),
            elementType = dto.elementType().name,
            createDate = dto.createDate(),
            instanceId = dto.instanceId(),
            instanceName = dto.instanceName(),
            totalDurationNanos = dto.totalDurationNanos()
        )
}
