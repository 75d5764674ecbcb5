/*
 * Forwards license CPU exceedance queries to DiagnosticLicenseCpuExceedanceService through two
 * overloads. One pages through all records by Pageable with no filter, and the other lists every
 * record matching a filter without paging.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticLicenseCpuExceedanceByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticLicenseCpuExceedanceDto
import io.oblevik.core.diagnostic.service.DiagnosticLicenseCpuExceedanceService
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable

class DiagnosticLicenseCpuExceedanceServiceWrapper internal constructor(private val service: DiagnosticLicenseCpuExceedanceService) {

    fun findAll(pageable: Pageable): Page<DiagnosticLicenseCpuExceedanceDto> = service.findAll(pageable)

    fun findAll(filter: FindDiagnosticLicenseCpuExceedanceByFilter): List<DiagnosticLicenseCpuExceedanceDto> = service.findAll(filter)
}
