/*
 * Exports the newest thread-state snapshot of one instance as a single JSON file in a diagnostic
 * export. When the thread-state section is selected, provide builds a filter from the query's
 * instance id and time range and asks the wrapper for the latest matching snapshot. It then maps
 * the snapshot into the private Entry and ThreadEntry records and serializes them to bytes with
 * the injected ObjectMapper.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticThreadStateSnapshotByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticThreadStateSnapshotDto
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticThreadStateSnapshotServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import tools.jackson.databind.ObjectMapper
import java.time.format.DateTimeFormatter

class ThreadStateSnapshotSectionProvider(
    private val wrapper: DiagnosticThreadStateSnapshotServiceWrapper,
    private val objectMapper: ObjectMapper
): DiagnosticSectionProvider {

    override val name: String = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections): Boolean = sections.threadState

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        val filter = FindDiagnosticThreadStateSnapshotByFilter.builder()
            .instanceId(query.instanceId)
            .timestampFrom(query.timestampFrom)
            .timestampTo(query.timestampTo)
            .build()
        // When no snapshot matches, the section adds no file at all rather than an empty JSON
        // document.
        val snapshot = wrapper.findLatest(filter) ?: return emptyList()
        val json = objectMapper.writeValueAsBytes(snapshot.toEntry())
        return listOf(DiagnosticFile(FILENAME, json))
    }

    private fun DiagnosticThreadStateSnapshotDto.toEntry() = Entry(
        instanceId = instanceId(),
        createDate = createDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        threads = threads().map { it.toThreadEntry() }
    )

    private fun DiagnosticThreadStateSnapshotDto.ThreadEntryDto.toThreadEntry() = ThreadEntry(
        id = id(),
        name = name(),
        state = state().name,
        cpuTimeMs = cpuTimeMs(),
        userTimeMs = userTimeMs()
    )

    /**
     * These private records fix the JSON shape, and their property names become the keys in the
     * exported file.
     */
    private data class Entry(
        val instanceId: String,
        val createDate: String,
        val threads: List<ThreadEntry>
    )

    private data class ThreadEntry(
        val id: Long,
        val name: String,
        val state: String,
        val cpuTimeMs: Long,
        val userTimeMs: Long
    )

    private companion object {
        const val SECTION_NAME = "threadState"
        const val FILENAME = "thread-state.json"
    }
}
