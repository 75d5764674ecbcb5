/*
 * Imports an AI model decision table from an already opened zip archive. It builds a
 * ZipFileAiModelParameterImporter from the unwrapped service, the extractor and the properties
 * ImportPropertiesProvider supplies, then returns what the provider's block yields.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.imports.parameter.excel.ExcelImportProperties
import io.oblevik.core.imports.parameter.excel.ZipFileAiModelParameterImporter
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelDataExtractorWrapper
import io.oblevik.studio.adapter.core.decisiontables.ZipFileAiModelParameterServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class DecisionTableZipAiModelImporterAdapter(
        private val zipFileAiModelParameterServiceWrapper: ZipFileAiModelParameterServiceWrapper,
        private val parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper) {
    fun importAiModelDecisionTable(file: ZipFile, entries: List<ZipEntry>, profile: Profile?): ImportDecisionTablesResult {
        return ImportPropertiesProvider.createImportProperties { importProperties: ExcelImportProperties ->
            val importer = ZipFileAiModelParameterImporter(
                zipFileAiModelParameterServiceWrapper.unwrap(),
                parameterExcelDataExtractorWrapper.unwrap(),
                importProperties
            )
            // The archive's own name is passed as the file name, and the profile code is null when
            // no profile is given. The entries list is used as given, so the caller decides which
            // entries are imported.
            importer.importAiModelParameter(file, entries, file.name, profile?.code)
        }
    }
}
