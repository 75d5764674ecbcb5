/*
 * Port exporting diagnostics for one instance between two required timestamps, shaped by an
 * ExportDiagnosticSections value, as a file name and bytes.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import java.time.LocalDateTime

interface ExportDiagnosticPort {
    fun handle(event: ExportDiagnosticEvent): ExportDiagnosticResult
}

data class ExportDiagnosticEvent(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
    val sections: ExportDiagnosticSections
)
