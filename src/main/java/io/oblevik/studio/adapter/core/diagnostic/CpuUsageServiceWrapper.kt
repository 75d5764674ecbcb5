/*
 * Passes CPU usage queries straight to DiagnosticCpuUsageService. findAll returns the rows
 * matching a filter, and getCpuUsageSummary returns a license usage summary between two times.
 * Arguments and results go through unchanged, and nothing is checked here.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticCpuUsageByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCpuUsageDto
import io.oblevik.core.diagnostic.dto.LicenseUsageSummaryDto
import io.oblevik.core.diagnostic.service.DiagnosticCpuUsageService
import java.time.LocalDateTime

class CpuUsageServiceWrapper internal constructor(private val diagnosticCpuUsageService: DiagnosticCpuUsageService) {

    fun findAll(filter: FindDiagnosticCpuUsageByFilter): List<DiagnosticCpuUsageDto> = diagnosticCpuUsageService.findAll(filter)

    fun getCpuUsageSummary(from: LocalDateTime, to: LocalDateTime): LicenseUsageSummaryDto =
            diagnosticCpuUsageService.getCpuUsageSummary(from, to)
}
