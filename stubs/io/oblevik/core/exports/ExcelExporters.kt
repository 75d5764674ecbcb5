// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.exports

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.function.FunctionImplementationFilesUtil
import java.io.OutputStream
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook

/** A value that would start a formula in a spreadsheet may not be exported. */
class ForbiddenExportValuePrefixException(val value: String) : RuntimeException("Value may not start with '${value.first()}': $value")

/** Writes rows into a streamed POI workbook and saves it to [outputStream] on [finish]. */
abstract class AbstractExcelExporter {
    lateinit var outputStream: OutputStream
    lateinit var workBook: SXSSFWorkbook

    fun initWorkBook() {
        workBook = SXSSFWorkbook()
    }

    fun initColumnsWidth(columns: Int, sheet: Sheet) = (0 until columns).forEach { sheet.setColumnWidth(it, COLUMN_WIDTH) }

    fun createHeaderCell(column: Int, value: String, row: Row) {
        row.createCell(column).setCellValue(value)
    }

    fun createDataCell(column: Int, value: String?, row: Row) {
        if (value != null && value.isNotEmpty() && value[0] in FORBIDDEN_PREFIXES) throw ForbiddenExportValuePrefixException(value)
        row.createCell(column).setCellValue(value)
    }

    fun finish() {
        workBook.write(outputStream)
        outputStream.flush()
        workBook.close()
    }

    companion object {
        private const val COLUMN_WIDTH = 30 * 256
        val FORBIDDEN_PREFIXES = setOf('=', '+', '-', '@')
    }
}

/** Writes functions, one a row, into a workbook. */
class ExcelFunctionExporter : AbstractExcelExporter() {
    private var next = 1

    fun initWithStyleAndHeader(stream: OutputStream) {
        outputStream = stream
        initWorkBook()
        val header = workBook.createSheet(SHEET).createRow(0)
        HEADER.forEachIndexed { i, name -> createHeaderCell(i, name, header) }
    }

    fun addFunctionAsNewRow(function: FunctionDto) {
        val row = workBook.getSheet(SHEET).createRow(next++)
        listOf(function.name, function.type, FunctionImplementationFilesUtil.getFileName(function), function.impl.argumentsSignature,
            function.categoriesNames.joinToString(","), function.regionCode, function.logLevel.name, function.description)
            .forEachIndexed { i, v -> createDataCell(i, v, row) }
    }

    private companion object {
        const val SHEET = "Data"
        val HEADER = listOf("NAME", "TYPE", "FUNCTION", "FUNCTION_ARGS", "TAGS", "REGION", "LOG_LEVEL", "DESCRIPTION")
    }
}
