/*
 * Forwards a filtered runtime metric query to DiagnosticRuntimeMetricService and returns its list
 * unchanged, so the service alone decides which metrics match and in what order.
 */
package io.oblevik.studio.adapter.core.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeMetricsByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeMetricDto
import io.oblevik.core.diagnostic.service.DiagnosticRuntimeMetricService

class DiagnosticRuntimeMetricServiceWrapper internal constructor(
        private val diagnosticRuntimeMetricService: DiagnosticRuntimeMetricService
) {

    fun findAll(filter: FindDiagnosticRuntimeMetricsByFilter): List<DiagnosticRuntimeMetricDto> = diagnosticRuntimeMetricService.findAll(filter)
}
