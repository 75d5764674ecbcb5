/*
 * Forwards call stack report lookups to DiagnosticCallStackReportService. findHeaders returns a
 * page of report headers for a filter, and findById returns one full report by its id. Paging,
 * filters and results pass through unchanged.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticCallStackReportsByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportHeaderDto
import io.oblevik.core.diagnostic.service.DiagnosticCallStackReportService
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import java.util.Optional

class DiagnosticCallStackReportServiceWrapper internal constructor(
        private val diagnosticCallStackReportService: DiagnosticCallStackReportService
) {

    fun findHeaders(filter: FindDiagnosticCallStackReportsByFilter, pageable: Pageable): Page<DiagnosticCallStackReportHeaderDto>
            = diagnosticCallStackReportService.findHeaders(filter, pageable)

    /**
     * Returns the service's Optional as it is, unlike the thread snapshot wrapper, which turns it
     * into null.
     */
    fun findById(id: Long): Optional<DiagnosticCallStackReportDto> = diagnosticCallStackReportService.findById(id)
}
