/*
 * Reads one decision-table workbook from a zip entry and turns it into a ParameterDto, using the
 * core Excel extractor taken from the wrapper. extract opens the entry stream as an OPC package,
 * reads the workbook metadata, then builds the parameter definition from that metadata.
 * extractAiModel first opens a nested archive and hands its first xlsx entry to extract. Format
 * and I/O failures are logged and rethrown as ImportDecisionTableException carrying the bare file
 * name.
 */
package io.oblevik.studio.adapter.decisiontables

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.parameter.excel.ParameterExcelData
import io.oblevik.core.imports.parameter.excel.ParameterExcelDataExtractor
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterExcelDataExtractorWrapper
import io.oblevik.studio.app.utils.ZipFileUtils
import java.io.File
import java.io.IOException
import java.util.Optional
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.jvm.optionals.getOrNull
import org.apache.commons.lang3.StringUtils
import org.apache.poi.openxml4j.opc.OPCPackage
import tools.jackson.databind.exc.InvalidFormatException

/**
 * Extracts parameter [ParameterDto] from Excel file.
 */
class ImportDecisionTableExtractor(
    private val dataExcelExtractorWrapper: ParameterExcelDataExtractorWrapper,
) {
    private val dataExcelExtractor: ParameterExcelDataExtractor = dataExcelExtractorWrapper.unwrap()

    private companion object {
        val containsFaultStatus: (String) -> Boolean = { _ -> false }
        private val logger = KotlinLogging.logger { }
    }

    fun extractAiModel(zipFile: ZipFile, entry: ZipEntry, currentProfileCode: String?): ParameterDto? {
        val aiModelEntries = arrayListOf<ZipEntry>()
        // The callback collects every entry of the archive it receives, so the search below can
        // scan the list.
        val aiModelZipFile = ZipFileUtils.convert(zipFile, entry) { z ->
            z.entries().iterator().forEach { aiModelEntries.add(it) }
        }
        return try {
            // Only the first xlsx entry is read; if there is none, the result is null.
            aiModelEntries.firstOrNull { ZipFileUtils.isXlsx(it) }
                ?.let { extract(aiModelZipFile, it, aiModelZipFile.name, currentProfileCode) }
        } finally {
            // Runs even when extract throws, so the nested archive is released on every path.
            ZipFileUtils.discard(aiModelZipFile)
        }
    }

    /**
     * filePath is passed on to the metadata read and is used to name the file in errors.
     */
    fun extract(zipFile: ZipFile, entry: ZipEntry, filePath: String, currentProfileCode: String?): ParameterDto? {
        val stream = zipFile.getInputStream(entry)
        return try {
            // use closes the package before the finally block closes the stream.
            OPCPackage.open(stream).use { pkg -> tryExtractParameterDto(pkg, filePath, currentProfileCode) }
        } catch (exception: InvalidFormatException) {
            transformException(exception, filePath)
        } catch (exception: org.apache.poi.openxml4j.exceptions.InvalidFormatException) {
            transformException(exception, filePath)
        } catch (exception: IOException) {
            transformException(exception, filePath)
        } finally {
            try {
                stream.close()
            } catch (exception: IOException) {
                transformException(exception, filePath)
            }
        }
    }

    private fun tryExtractParameterDto(
        pkg: OPCPackage,
        fileName: String,
        currentProfileCode: String?,
    ): ParameterDto? {
        // runCatching holds any metadata failure, and map turns an empty Optional into null.
        // getOrThrow below rethrows the held failure, so those errors reach the catch blocks in
        // extract.
        val tryExcelMetaData = runCatching { extractExcelMetadata(pkg, fileName) }
        val emptyableExcelData = tryExcelMetaData.map { it.getOrNull() }
        // When there is no metadata, the definition step is skipped and null is returned.
        return emptyableExcelData.map { data: ParameterExcelData? ->
            data?.let { extractParameterDefinition(it, currentProfileCode) }
        }.getOrThrow()
    }

    private fun extractExcelMetadata(pkg: OPCPackage, fileName: String): Optional<ParameterExcelData> {
        val status = ImportStatus()
        return dataExcelExtractor.extractExcelMetadata(pkg, fileName, status, containsFaultStatus)
    }

    private fun extractParameterDefinition(data: ParameterExcelData, currentProfileCode: String?): ParameterDto? {
        val dto = dataExcelExtractor.extractParameterDefinition(
            data.reader,
            data.configSheetId,
            data.sharedStrings,
            currentProfileCode
        )
        return dto?.parameter()
    }

    /**
     * Returns Nothing, so every catch in extract ends by throwing. For example, filePath
     * /tmp/in/a.xlsx with separator / gives fileName a.xlsx. A null exception message becomes the
     * text null.
     */
    private fun transformException(exception: Exception, filePath: String): Nothing {
        val fileName = StringUtils.substringAfterLast(filePath, File.separator)
        logger.error(exception) { "Error while transforming imported decision table file $fileName." }
        throw ImportDecisionTableException(exception.message.toString(), fileName)
    }
}
