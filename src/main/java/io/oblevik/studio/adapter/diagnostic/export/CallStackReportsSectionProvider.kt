/*
 * Packages the call-stack reports that match a diagnostic export query as JSON files. provide
 * filters stored reports by instance and time window and fetches every matching header in one
 * page. It writes an index built from those headers, then loads each full report by id and writes
 * it to its own file. Each report's summary tree is converted node by node into nested JSON
 * entries. isEnabled limits the section to exports whose callStackReports flag is set.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticCallStackReportsByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportHeaderDto
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummaryNode
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticCallStackReportServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import org.springframework.data.domain.PageRequest
import tools.jackson.databind.ObjectMapper
import java.time.format.DateTimeFormatter

class CallStackReportsSectionProvider(
    private val wrapper: DiagnosticCallStackReportServiceWrapper,
    private val objectMapper: ObjectMapper
) : DiagnosticSectionProvider {

    override val name: String = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections): Boolean = sections.callStackReports

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        val filter = FindDiagnosticCallStackReportsByFilter.builder()
            .instanceId(query.instanceId)
            .dateFrom(query.timestampFrom)
            .dateTo(query.timestampTo)
            .build()

        // A single page of Int.MAX_VALUE rows returns every matching header in one call, so no
        // paging loop is needed.
        val pageable = PageRequest.of(0, Int.MAX_VALUE)
        val headers = wrapper.findHeaders(filter, pageable)
        val headerList = headers.content

        val files = mutableListOf<DiagnosticFile>()

        // The index is built from every header before any full report is loaded, so it lists ids
        // even when the matching report later comes back empty.
        val indexEntries = headerList.map { toIndexEntry(it) }
        files.add(DiagnosticFile(
            path = INDEX_FILENAME,
            content = objectMapper.writeValueAsBytes(indexEntries)
        ))

        headerList.forEach { header ->
            wrapper.findById(header.id()).ifPresent { report ->
                val filename = "$REPORTS_DIRECTORY/${header.id()}.json"
                files.add(DiagnosticFile(
                    path = filename,
                    content = objectMapper.writeValueAsBytes(toReportEntry(report))
                ))
            }
        }

        return files
    }

    private fun toIndexEntry(header: DiagnosticCallStackReportHeaderDto): IndexEntry {
        return IndexEntry(
            id = header.id(),
            elementName = header.elementName(),
            elementType = header.elementType().name,
            createDate = header.createDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            instanceId = header.instanceId(),
            instanceName = header.instanceName(),
            totalDurationNanos = header.totalDurationNanos()
        )
    }

    private fun toReportEntry(report: DiagnosticCallStackReportDto): ReportEntry {
        return ReportEntry(
            id = report.id(),
            elementName = report.elementName(),
            elementType = report.elementType().name,
            createDate = report.createDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            instanceId = report.instanceId(),
            instanceName = report.instanceName(),
            totalDurationNanos = report.totalDurationNanos(),
            rootNode = report.summary().rootNode?.let { toNode(it) }
        )
    }

    /**
     * Recurses once per level of the summary tree and keeps the children in their original order.
     */
    private fun toNode(node: DiagnosticCallStackSummaryNode): NodeEntry {
        return NodeEntry(
            elementName = node.elementName,
            elementType = node.elementType.name,
            totalDurationNanos = node.totalDurationNanos,
            selfDurationNanos = node.selfDurationNanos,
            avgTotalDurationNanos = node.avgTotalDurationNanos,
            avgSelfDurationNanos = node.avgSelfDurationNanos,
            invocationCount = node.invocationCount,
            depth = node.depth,
            children = node.children.map { toNode(it) }
        )
    }

    private data class IndexEntry(
        val id: Long,
        val elementName: String,
        val elementType: String,
        val createDate: String,
        val instanceId: String?,
        val instanceName: String?,
        val totalDurationNanos: Long
    )

    private data class ReportEntry(
        val id: Long?,
        val elementName: String,
        val elementType: String,
        val createDate: String,
        val instanceId: String?,
        val instanceName: String?,
        val totalDurationNanos: Long,
        val rootNode: NodeEntry?
    )

    private data class NodeEntry(
        val elementName: String,
        val elementType: String,
        val totalDurationNanos: Long,
        val selfDurationNanos: Long,
        val avgTotalDurationNanos: Long,
        val avgSelfDurationNanos: Long,
        val invocationCount: Int,
        val depth: Int,
        val children: List<NodeEntry>
    )

    private companion object {
        const val SECTION_NAME = "callStackReports"
        const val REPORTS_DIRECTORY = "callstacks"
        /**
         * The index path sits inside REPORTS_DIRECTORY, so renaming one means changing the other
         * to keep them together.
         */
        const val INDEX_FILENAME = "callstacks/index.json"
    }
}
