/*
 * Builds the runtime-info section of a diagnostic export for one instance. It fetches all runtime
 * info records through the wrapper with an unrestricted filter, keeps those whose instanceId
 * equals the query's, maps each to a private flat Entry with formatted timestamps, and serializes
 * the list with the injected ObjectMapper into one runtime-info.json file. isEnabled gates the
 * provider on the runtimeInfo flag of the requested sections.
 */
package io.oblevik.studio.adapter.diagnostic.export

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeInfoByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeInfoDto
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeInfoServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections

import java.time.format.DateTimeFormatter

import tools.jackson.databind.ObjectMapper

/**
 * Produces `runtime-info.json` — the diagnostic runtime info entries
 * whose instanceId matches the query's instanceId.
 */
class RuntimeInfoSectionProvider(
    private val wrapper: DiagnosticRuntimeInfoServiceWrapper,
    private val objectMapper: ObjectMapper,
) : DiagnosticSectionProvider {

    override val name: String = SECTION_NAME

    override fun isEnabled(sections: ExportDiagnosticSections): Boolean = sections.runtimeInfo

    override fun provide(query: DiagnosticSectionQuery): List<DiagnosticFile> {
        // The builder gets no criteria, so every record is loaded, and narrowing to one instance
        // happens in memory below.
        val filter = FindDiagnosticRuntimeInfoByFilter.builder().build()
        val runtimes = wrapper
            .findAll(filter)
            .filter { it.instanceId() == query.instanceId }
        val entries = runtimes.map { it.toEntry() }
        val bytes = objectMapper.writeValueAsBytes(entries)
        return listOf(DiagnosticFile(FILENAME, bytes))
    }

    private fun DiagnosticRuntimeInfoDto.toEntry(): Entry = Entry(
        instanceId = instanceId(),
        instanceName = instanceName(),
        hostIp = hostIp(),
        processId = processId(),
        virtualCpuCount = virtualCpuCount(),
        startTimestamp = startTimestamp().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        lastHeartbeat = lastHeartbeat().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        runtimeVersion = runtimeVersion(),
    )

    private data class Entry(
        val instanceId: String,
        val instanceName: String,
        val hostIp: String,
        val processId: String,
        val virtualCpuCount: Int,
        val startTimestamp: String,
        val lastHeartbeat: String,
        val runtimeVersion: String,
    )

    private companion object {
        const val SECTION_NAME: String = "runtimeInfo"
        const val FILENAME: String = "runtime-info.json"
    }
}
