/*
 * Loads one call-stack report by id through the wrapper and turns it, with its whole summary tree,
 * into the result type. The top-level fields are copied one to one. Enum element types are passed
 * on as their constant names, and the tree is copied node by node.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummaryNode
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticCallStackReportServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportPort
import io.oblevik.studio.app.exception.DiagnosticCallStackReportNotFoundStudioException

class GetCallStackReportAdapter(
    private val wrapper: DiagnosticCallStackReportServiceWrapper
) : GetCallStackReportPort {

    override fun handle(event: GetCallStackReportEvent): GetCallStackReportResult {
        // findById gives an Optional. An empty result becomes
        // DiagnosticCallStackReportNotFoundStudioException carrying the requested id, so callers
        // never get a null result.
        return wrapper.findById(event.id)
            .map { toResult(it) }
            .orElseThrow { DiagnosticCallStackReportNotFoundStudioException(event.id) }
    }

    private fun toResult(dto: DiagnosticCallStackReportDto): GetCallStackReportResult =
        GetCallStackReportResult(
            id = dto.id(),
            elementName = dto.elementName(),
            elementType = dto.elementType().name,
            createDate = dto.createDate(),
            instanceId = dto.instanceId(),
            instanceName = dto.instanceName(),
            rootNode = toNode(dto.summary().rootNode),
            totalDurationNanos = dto.totalDurationNanos()
        )

    /**
     * Copies the tree recursively, depth first, keeping each node's children in their order. The
     * depth of the call stack sets how deep the recursion goes, so a very deep tree uses matching
     * stack space.
     */
    private fun toNode(node: DiagnosticCallStackSummaryNode): GetCallStackReportResult.CallStackNode =
        GetCallStackReportResult.CallStackNode(
            elementName = node.elementName,
            elementType = node.elementType.name,
            totalDurationNanos = node.totalDurationNanos,
            selfDurationNanos = node.selfDurationNanos,
            avgTotalDurationNanos = node.avgTotalDurationNanos,
            avgSelfDurationNanos  = node.avgSelfDurationNanos,
            invocationCount = node.invocationCount,
            depth = node.depth,
            children = node.children.map { toNode(it) }
        )
}
