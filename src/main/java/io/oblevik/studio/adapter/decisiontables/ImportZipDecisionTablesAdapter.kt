/*
 * Imports decision tables from an uploaded zip and chooses between two importers by content.
 * handle lists the archive's entries, then sends any archive holding an ONNX model to the AI-model
 * importer without validation. Other archives are first parsed and checked by the validator, and
 * the import runs only if validation passes. The zip is discarded in a finally block whichever
 * path runs or fails.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.validation.DecisionTableBusinessValidationException
import io.oblevik.studio.adapter.decisiontables.validation.ImportDecisionTableValidator
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.utils.ZipFileUtils
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class ImportZipDecisionTablesAdapter(
    private val decisionTablesZipImporterAdapter: DecisionTablesZipImporterAdapter,
    private val decisionTableZipAiModelImporterAdapter: DecisionTableZipAiModelImporterAdapter,
    private val importDecisionTableExtractor: ImportDecisionTableExtractor,
) : ImportZipDecisionTablesPort {
    override fun handle(event: ImportZipDecisionTablesEvent): ImportDecisionTablesResult {
        val (entries, zipFile) = getEntries(event)
        val result = try {
            if (zipContainsAiModel(entries)) {
                decisionTableZipAiModelImporterAdapter.importAiModelDecisionTable(zipFile, entries, event.profileCode?.let(::Profile))
            } else {
                validate(zipFile, entries, event.profileCode)
                decisionTablesZipImporterAdapter.importDecisionTables(zipFile, entries, event.profileCode?.let(::Profile))
            }
        } finally {
            ZipFileUtils.discard(zipFile)
        }
        return result
    }

    private fun zipContainsAiModel(entries: List<ZipEntry>): Boolean = entries.any(ZipFileUtils::isOnnxModel)

    private fun getEntries(event: ImportZipDecisionTablesEvent): Pair<List<ZipEntry>, ZipFile> {
        val entries = arrayListOf<ZipEntry>()
        // The entry list is filled inside the conversion callback.
        val zipFile = ZipFileUtils.convert(event.multipartFile) { z -> z.entries().iterator().forEach { entries.add(it) } }
        return entries to zipFile
    }

    private fun validate(zipFile: ZipFile, entries: List<ZipEntry>, profileCode: String?) {
        // Nested zips go through extractAiModel and other entries through extract, and null
        // results are dropped. Any extraction error stops the call before the import. Because
        // zipFile.name is passed as the path, error messages name the converted archive file, not
        // the entry.
        val importedDtos = entries.mapNotNull { zipEntry ->
            if (ZipFileUtils.isZip(zipEntry)) {
                importDecisionTableExtractor.extractAiModel(zipFile, zipEntry, profileCode)
            } else {
                importDecisionTableExtractor.extract(zipFile, zipEntry, zipFile.name, profileCode)
            }
        }
        val validationResult = ImportDecisionTableValidator(importedDtos).validate()
        // An error result stops handle here, before importDecisionTables runs.
        if (validationResult.isError) {
            throw DecisionTableBusinessValidationException(validationResult)
        }
    }
}
