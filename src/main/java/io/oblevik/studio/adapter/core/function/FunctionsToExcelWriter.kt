/*
 * Streams a list of functions into a one-sheet Excel workbook on a stream the caller supplies. The
 * sheet has a header row and then one row per function. writeRows stores the stream and starts the
 * workbook on this singleton, writes the header and then the rows, and calls finish on success or
 * before rethrowing any failure. Each cell's value is chosen by HeaderName and written at that
 * constant's ordinal, and tags are joined into one CSV line.
 */
package io.oblevik.studio.adapter.core.function

import com.opencsv.CSVWriter
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.exception.FunctionIllegalPrefixValueStudioException
import java.io.OutputStream
import java.io.StringWriter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.xssf.streaming.SXSSFRow
import org.apache.poi.xssf.streaming.SXSSFSheet
import io.oblevik.core.exports.AbstractExcelExporter
import io.oblevik.core.exports.ForbiddenExportValuePrefixException
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.function.FunctionImplementationFilesUtil

/**
 * Writer of studio functions. Writes rows to Excel.
 */
object FunctionsToExcelWriter : AbstractExcelExporter() {

    private const val TITLE = "Data"
    private const val HEADER_INDEX = 0
    private const val FIRST_ROW_INDEX = HEADER_INDEX + 1

    private val logger = KotlinLogging.logger {}

    /**
     * The stream and workbook are held on the singleton object, so only one export runs at a time.
     */
    @Synchronized
    fun writeRows(stream: OutputStream, rows: List<FunctionDto>) {
        outputStream = stream

        initWorkBook()

        val sheet = workBook.createSheet(TITLE)
        // Any failure is captured here so the workbook can be finished before the error reaches
        // the caller.
        val result = runCatching {
            addHeader(sheet)
            addRows(sheet, rows)
        }

        if (result.isSuccess) {
            finish()
        }
        // The captured throwable is rethrown unchanged after finish, so callers still see the
        // original exception.
        result.exceptionOrNull()?.let { finishWithError(it) }
    }

    private fun finishWithError(throwable: Throwable): Nothing {
        finish()
        throw throwable
    }

    private fun addRows(sheet: SXSSFSheet, rows: List<FunctionDto>) {
        // Row 0 holds the header, so data starts at row 1. For example, three functions fill rows
        // 1 to 3.
        var currentRowNumber = FIRST_ROW_INDEX
        rows.forEach { function ->
            val row = sheet.createRow(currentRowNumber++)
            createCells(sheet, function, row)
            // Rows are flushed from the streaming sheet after each function rather than at the
            // end.
            sheet.flushRows()
        }
    }

    private fun createCells(sheet: SXSSFSheet, function: FunctionDto, row: Row) {
        // Cells go in enum order at each constant's ordinal, which matches the columns written by
        // addHeader.
        HeaderName.values().forEach { headerName ->
            val value = getValue(function, headerName)
            try {
                createDataCell(headerName.ordinal, value, row)
            } catch (e: ForbiddenExportValuePrefixException) {
                logger.error(e) { "Error while creating data cell" }
                sheet.removeRow(row)
                throw FunctionIllegalPrefixValueStudioException(value ?: "<null>")
            }
        }
    }

    private fun addHeader(sheet: SXSSFSheet) {
        val headerNames = HeaderName.values()
        initColumnsWidth(headerNames.size, sheet)
        val header: SXSSFRow = sheet.createRow(HEADER_INDEX)
        headerNames.forEachIndexed { colNumber, level ->
            createHeaderCell(colNumber, level.toString(), header)
        }
    }

    private fun tagsToCsv(tags: List<TagDto>): String =
        StringWriter().let {
            CSVWriter(it).use { writer ->
                writer.writeNext(getNames(tags))
            }
            // Trimming strips the line ending written after the record. For example, tags a and b
            // give "a","b".
            it.toString().trim()
        }

    private fun getValue(function: FunctionDto, headerName: HeaderName): String? {
        return when (headerName) {
            HeaderName.NAME -> function.name
            HeaderName.TYPE -> function.type
            HeaderName.FUNCTION -> FunctionImplementationFilesUtil.getFileName(function)
            HeaderName.FUNCTION_ARGS -> function.impl.argumentsSignature
            HeaderName.TAGS -> tagsToCsv(function.categories)
            HeaderName.LOG_LEVEL -> function.logLevel.name
            HeaderName.DESCRIPTION -> function.description
            // A function with no region leaves this cell null.
            HeaderName.REGION -> function.region?.code
        }
    }

    /**
     * Backslashes are doubled before CSV writing, so a\b becomes a\\b.
     */
    private fun getNames(tags: List<TagDto>): Array<String> =
        tags.map { it.name.replace("\\", "\\\\") }.toTypedArray()
}
