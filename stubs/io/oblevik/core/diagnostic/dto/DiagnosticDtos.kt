// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.diagnostic.dto

import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummary
import java.time.LocalDateTime

open class DiagnosticCallStackReportHeaderDto(
    private val id: Long, private val elementName: String, private val elementType: DiagnosticCallStackEvent.ElementType,
    private val createDate: LocalDateTime, private val instanceId: String?, private val instanceName: String?, private val totalDurationNanos: Long
) {
    fun id() = id
    fun elementName() = elementName
    fun elementType() = elementType
    fun createDate() = createDate
    fun instanceId() = instanceId
    fun instanceName() = instanceName
    fun totalDurationNanos() = totalDurationNanos
}

/** A call stack report: the element called and, in its summary, what it called in turn. */
class DiagnosticCallStackReportDto(
    id: Long, createDate: LocalDateTime, instanceId: String?, instanceName: String?, private val summary: DiagnosticCallStackSummary
) : DiagnosticCallStackReportHeaderDto(
    id, summary.rootNode.elementName, summary.rootNode.elementType, createDate, instanceId, instanceName, summary.rootNode.totalDurationNanos
) {
    fun summary() = summary
}
