/*
 * Imports one .xlsx decision table, first checking when asked that the code stored in the workbook
 * equals an expected code. The upload is read once into memory. Validation opens an OPCPackage
 * over that copy and reads the parameter definition from the config sheet. A second stream over
 * the same bytes is then fed to a SingleExcelFileParameterImporter built with the properties that
 * ImportPropertiesProvider supplies. A mismatch or an unreadable workbook stops the call before
 * anything is imported.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.parameter.excel.ExcelImportProperties
import io.oblevik.core.imports.parameter.excel.SingleExcelFileParameterImporter
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelDataExtractorWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelImportFacadeWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.exception.ImportDecisionTableCodeMismatchException
import io.oblevik.studio.domain.commons.ImportedFile
import java.io.ByteArrayInputStream
import org.apache.poi.openxml4j.opc.OPCPackage

class DecisionTableXlsxImporterAdapter (private val parameterExcelImportFacadeWrapper: ParameterExcelImportFacadeWrapper,
                                        private val parameterExcelDataExtractorWrapper: ParameterExcelDataExtractorWrapper) {
    fun importDecisionTable(file: ImportedFile, targetCode: String?, profile: Profile?): ImportDecisionTablesResult {
        // The content is buffered because it is consumed twice, once by validation and once by the
        // import, so the whole file is held in memory.
        val bytes = file.inputStream.readBytes()
        // A null targetCode skips validation entirely.
        if (targetCode != null) validateCodeFromXlsx(bytes, file.originalFilename, targetCode, profile?.code)

        return ByteArrayInputStream(bytes).use{
            ImportPropertiesProvider.createImportProperties { excelImportProperties ->
                createImporter(excelImportProperties).importFile(it, file.originalFilename, profile?.code)
            }
        }
    }


    private fun validateCodeFromXlsx(bytes: ByteArray, filename: String, targetCode: String, profileCode: String?) {
        val fileCode = extractCodeFromXlsx(bytes, filename, profileCode)

        // A workbook with no readable code yields null, which never equals the non-null
        // targetCode, so it also counts as a mismatch.
        if (fileCode != targetCode) {
            throw ImportDecisionTableCodeMismatchException(fileCode, targetCode)
        }
    }

    /**
     * Any failure while reading, such as a corrupt package, becomes ImportDecisionTableException
     * with the cause attached. The mismatch exception is thrown outside this wrapper, so it passes
     * through unchanged.
     */
    private fun extractCodeFromXlsx(bytes: ByteArray, filename: String, profileCode: String?) =
        runCatching { readCodeFromXlsx(bytes, filename, profileCode) }
            .getOrElse { throw ImportDecisionTableException(it.message ?: "Cannot read file", filename, it) }

    private fun readCodeFromXlsx(bytes: ByteArray, filename: String, profileCode: String?): String? {
        val extractor = parameterExcelDataExtractorWrapper.unwrap()
        // This is a var because it is set inside the nested lambdas. It stays null when no
        // metadata is found or when the definition or its parameter is null.
        var code: String? = null
        OPCPackage.open(ByteArrayInputStream(bytes)).use { pkg ->
            extractor.extractExcelMetadata(pkg, filename, ImportStatus()) { false }.ifPresent {
                code = extractor.extractParameterDefinition(
                    it.reader,
                    it.configSheetId,
                    it.sharedStrings,
                    profileCode
                )?.parameter()?.code
            }
        }
        return code
    }

    /**
     * A new importer is built on each call from the properties handed in by
     * ImportPropertiesProvider.
     */
    private fun createImporter(excelImportProperties: ExcelImportProperties) =
        SingleExcelFileParameterImporter(
            parameterExcelImportFacadeWrapper.unwrap(),
            parameterExcelDataExtractorWrapper.unwrap(),
            excelImportProperties
        )
}
