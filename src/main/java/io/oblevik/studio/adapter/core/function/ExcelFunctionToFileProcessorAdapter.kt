/*
 * Exports a list of functions into a temporary directory as one spreadsheet with a row per
 * function plus one body file per function. Rows and body files are written together in input
 * order, and the exporter is finished once at the end or on the first failure.
 */
package io.oblevik.studio.adapter.core.function

import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.File
import java.io.FileOutputStream
import io.oblevik.core.exports.ExcelFunctionExporter
import io.oblevik.core.imports.ProgressListener
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.service.function.FunctionImplementationFilesUtil
import io.oblevik.core.superpack.export.ReportToFileProcessor
import io.oblevik.core.utils.FileName

class ExcelFunctionToFileProcessorAdapter(private val functionDtos: List<FunctionDto>) : ReportToFileProcessor {

    override fun getFileName(): String? {
        return null
    }

    override fun createReportAsFile(
        tempFilesPath: String,
        progressListener: ProgressListener?,
        currentProfileCode: String?
    ): List<String> {
        // The spreadsheet name is built from the "functions" base and "xlsx" extension, with null
        // as the second argument.
        val xlsFilename: String = FileName.get(FUNCTIONS, null, XLSX)
        val functionsNames: List<String?>? = functionDtos.map { it.name }
        logger.info { "Starting function excel export for profile: $currentProfileCode and names of functions: $functionsNames" }
        val scriptFiles = getScriptFiles(tempFilesPath, xlsFilename)
        // Only names are returned, spreadsheet first, then body files in input order; all sit
        // directly under tempFilesPath.
        return listOf(xlsFilename).plus(scriptFiles)
    }

    override fun howManyPositions(): Int {
        return functionDtos.size
    }

    override fun isMultiProgress(): Boolean {
        // An empty list gives zero positions and false; two or more functions give true.
        return functionDtos.size > 1
    }

    private fun getScriptFiles(
        tempFilesPath: String?,
        xlsFilename: String?
    ): List<String> {
        val exporter = ExcelFunctionExporter()
        exporter.initWithStyleAndHeader(FileOutputStream("$tempFilesPath/$xlsFilename"))
        // map runs eagerly, so every row and body file is written before also calls finish; on
        // failure this finish is skipped because exportToFile already called it.
        return functionDtos.map { exportToFile(exporter, tempFilesPath, it) }.also { exporter.finish() }
    }

    // The exporter is finished once all functions are written; on failure it is finished, the error logged and rethrown.
    private fun exportToFile(
        exporter: ExcelFunctionExporter, tempFilesPath: String?,
        function: FunctionDto
    ): String {
        return runCatching { writeRowsToFile(exporter, tempFilesPath, function).name }
            .onFailure { exporter.finish(); logger.error { it };  throw it }.getOrThrow()
    }

    private fun writeRowsToFile(
        exporter: ExcelFunctionExporter, tempFilesPath: String?,
        functionDto: FunctionDto
    ): File {
        exporter.addFunctionAsNewRow(functionDto)
        return writeFile(functionDto, tempFilesPath)
    }

    private fun writeFile(function: FunctionDto, tempFilesPath: String?): File {
        // Two functions that map to the same file name write to one file, the later overwriting
        // the earlier.
        val fileName = FunctionImplementationFilesUtil.getFileName(function)
        logger.trace { "Adding file: $fileName" }
        val file = File("$tempFilesPath/$fileName")
        writeDtoToFile(function, file)
        return file
    }

    private fun writeDtoToFile(function: FunctionDto, file: File) {
        // The file is always created and closed by use, so a function without an implementation or
        // body yields an empty file.
        FileOutputStream(file).use { fileOutputStream ->
            if (doesFunctionHaveBody(function.impl)) {
                val body = function.impl.body
                fileOutputStream.write(body.toByteArray(Charsets.UTF_8))
            }
        }
    }

    private fun doesFunctionHaveBody(impl: FunctionImplDto?): Boolean {
        return impl?.body != null
    }

    override fun setCancelled() {
    }

    private companion  object {
        const val FUNCTIONS = "functions"
        const val XLSX = "xlsx"

        val logger = KotlinLogging.logger { }
    }
}
