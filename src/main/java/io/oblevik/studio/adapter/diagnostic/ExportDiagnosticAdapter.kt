/*
 * Packs diagnostic data for one instance and time window into a single zip and returns its bytes
 * with a generated file name. handle keeps only the providers whose isEnabled accepts the
 * requested sections and gives them all one shared query built from the event. It then writes a
 * JSON manifest followed by every file those providers return. One captured export time is used in
 * both the manifest and the file name, so the two always agree.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.studio.adapter.diagnostic.export.DiagnosticFile
import io.oblevik.studio.adapter.diagnostic.export.DiagnosticSectionProvider
import io.oblevik.studio.adapter.diagnostic.export.DiagnosticSectionQuery
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticEvent
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticPort
import io.oblevik.studio.common.util.ZipCreator
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import tools.jackson.databind.ObjectMapper

class ExportDiagnosticAdapter(
    private val providers: List<DiagnosticSectionProvider>,
    private val objectMapper: ObjectMapper
) : ExportDiagnosticPort {

    override fun handle(event: ExportDiagnosticEvent): ExportDiagnosticResult {
        // The filter keeps the order of the injected providers list, so the manifest's
        // includedSections and the order of the file entries both follow that order.
        val activeProviders = providers.filter { provider ->
            provider.isEnabled(event.sections)
        }
        val query = DiagnosticSectionQuery(
            instanceId = event.instanceId,
            timestampFrom = event.timestampFrom,
            timestampTo = event.timestampTo
        )

        // Read once so that the manifest's exportedAt and the timestamp in the file name come from
        // the same instant.
        val exportedAt = LocalDateTime.now()
        val entries = buildList {
            // Added before any provider output, so the manifest is always the first entry in the
            // zip, even when no provider is enabled.
            add(manifestEntry(
                event = event,
                exportedAt = exportedAt,
                includedSections = activeProviders.map(DiagnosticSectionProvider::name)
            ))
            // Each file's path becomes its entry name inside the zip, and its bytes are written
            // without change.
            activeProviders.flatMap { it.provide(query) }.forEach { file ->
                add(rawEntry(file))
            }
        }
        val content = ZipCreator.create(entries).toByteArray()
        val fileName = buildFileName(
            instanceId = event.instanceId,
            exportedAt = exportedAt
        )

        return ExportDiagnosticResult(
            fileName = fileName,
            content = content
        )
    }

    private fun manifestEntry(
        event: ExportDiagnosticEvent,
        exportedAt: LocalDateTime,
        includedSections: List<String>
    ): ZipCreator.Entry {
        // The three timestamps are turned into ISO local date-time strings without an offset, so
        // the manifest records wall-clock times only.
        val manifest = DiagnosticManifest(
            formatVersion = FORMAT_VERSION,
            instanceId = event.instanceId,
            timestampFrom = event.timestampFrom.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            timestampTo = event.timestampTo.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            exportedAt = exportedAt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            includedSections = includedSections
        )
        return ZipCreator.Entry(MANIFEST_FILENAME) {
            write(objectMapper.writeValueAsBytes(manifest))
        }
    }

    private fun rawEntry(file: DiagnosticFile): ZipCreator.Entry =
        ZipCreator.Entry(file.path) {
            write(file.content)    // raw bytes, no special Jackson needed
        }

    /**
     * The formatter gives eight date digits, a dash and six time digits, down to the second. Two
     * exports of the same instance in the same second therefore get the same name.
     */
    private fun buildFileName(instanceId: String, exportedAt: LocalDateTime): String {
        val timestamp = exportedAt.format(FILENAME_TIMESTAMP_FORMATTER)
        return "diagnostic-${instanceId}-${timestamp}.zip"
    }

    private data class DiagnosticManifest(
        val formatVersion: Int,
        val instanceId: String,
        val timestampFrom: String,
        val timestampTo: String,
        val exportedAt: String,
        val includedSections: List<String>
    )

    private companion object {
        /**
         * Written into every manifest as formatVersion.
         */
        const val FORMAT_VERSION = 1
        const val MANIFEST_FILENAME = "manifest.json"

        val FILENAME_TIMESTAMP_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")
    }
}
