/*
 * Forwards a filtered runtime info query to DiagnosticRuntimeInfoService and returns its list
 * unchanged, with no checks on the filter here.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeInfoByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeInfoDto
import io.oblevik.core.diagnostic.service.DiagnosticRuntimeInfoService

class DiagnosticRuntimeInfoServiceWrapper internal constructor(private val diagnosticRuntimeInfoService: DiagnosticRuntimeInfoService) {

    fun findAll(filter: FindDiagnosticRuntimeInfoByFilter): List<DiagnosticRuntimeInfoDto> = diagnosticRuntimeInfoService.findAll(filter)
}
