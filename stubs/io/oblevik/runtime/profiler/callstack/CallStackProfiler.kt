// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler.callstack

object DiagnosticCallStackEvent {
    enum class ElementType { PARAMETER, FUNCTION, FLOW }
}

/** One element in a call stack summary: its calls under the same parent added up. Durations in nanoseconds. */
class DiagnosticCallStackSummaryNode(
    val elementName: String,
    val elementType: DiagnosticCallStackEvent.ElementType,
    val totalDurationNanos: Long,
    val selfDurationNanos: Long,
    val invocationCount: Int,
    val depth: Int,
    val children: List<DiagnosticCallStackSummaryNode>
) {
    val avgTotalDurationNanos: Long get() = totalDurationNanos / invocationCount
    val avgSelfDurationNanos: Long get() = selfDurationNanos / invocationCount
}

class DiagnosticCallStackSummary(val rootNode: DiagnosticCallStackSummaryNode)
