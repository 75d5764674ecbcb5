/*
 * Builds an in-memory XSSF workbook with one sheet: a header row, then one row per function in
 * input order. The columns are the HeaderName entries in declaration order. create returns the
 * workbook together with the errors of the rows that could not be written. A failing function
 * never aborts the export: its row is removed and the next function goes on.
 */
package io.oblevik.studio.adapter.function.export

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.exports.AbstractExcelExporter
import io.oblevik.core.exports.ForbiddenExportValuePrefixException
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.function.FunctionImplementationFilesUtil
import io.oblevik.core.utils.FileName
import io.oblevik.studio.adapter.core.function.HeaderName
import io.oblevik.studio.app.common.label.LabelMessageFactory
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Writes the functions to export into a workbook, one a row ([HeaderName] gives the columns). A function that can't
 * be written (a value that would start a formula) is left out and reported as an [ExportFunctionError].
 */
class FunctionsExcelCreator(private val labelMessageFactory: LabelMessageFactory) {

    /**
     * The name is built by FileName from the "functions" base and the xlsx extension, with null as
     * its middle argument.
     */
    val filename: String
        get() = FileName.get(FUNCTIONS, null, XLSX)

    fun create(functions: List<FunctionDto>): FunctionExcelReport {
        val workbook: Workbook = XSSFWorkbook()
        // The sheet title comes from a label; when no label is defined, the key itself is the
        // title.
        val sheet = workbook.createSheet(labelMessageFactory.create(TITLE_KEY))
        createHeader(sheet)
        return FunctionExcelReport(workbook, createFunctionsContent(sheet, functions))
    }

    private fun createHeader(sheet: Sheet) {
        // Row 0 is the header, and each column index is the enum ordinal. Reordering HeaderName
        // therefore reorders the columns, and each header shows the raw constant name, not a
        // label.
        val header = sheet.createRow(0)
        HeaderName.entries.forEach {
            // POI measures column width in 1/256 of a character, so 30 * 256 means about 30
            // characters.
            sheet.setColumnWidth(it.ordinal, COLUMN_WIDTH)
            header.createCell(it.ordinal).setCellValue(it.name)
        }
    }

    private fun createFunctionsContent(sheet: Sheet, functions: List<FunctionDto>): List<ExportFunctionError> {
        val errors = mutableListOf<ExportFunctionError>()
        functions.forEach { functionDto ->
            val row = sheet.createRow(sheet.lastRowNum + 1)
            // Any exception from the value getters or from checked is caught. Cells already
            // written for the function are dropped along with the row.
            runCatching { createCells(row, functionDto) }.onFailure { e ->
                sheet.removeRow(row)
                logger.warn { "Cannot export function ${functionDto.name} ${e.message}" }
                // The error keeps the function's code and the exception message, which may be
                // null.
                errors += ExportFunctionError(functionDto.code, e.message)
            }
        }
        return errors
    }

    private fun createCells(row: Row, function: FunctionDto) =
        HeaderName.entries.forEach { row.createCell(it.ordinal).setCellValue(checked(getValue(function, it))) }

    /**
     * The when is exhaustive, so a new HeaderName entry will not compile until it gets a branch
     * here.
     */
    private fun getValue(function: FunctionDto, headerName: HeaderName): String? =
        when (headerName) {
            HeaderName.NAME -> function.name
            HeaderName.TYPE -> function.type
            HeaderName.FUNCTION -> FunctionImplementationFilesUtil.getFileName(function)
            HeaderName.FUNCTION_ARGS -> function.impl.argumentsSignature
            HeaderName.TAGS -> getTags(function.categories)
            HeaderName.REGION -> function.region?.code
            HeaderName.LOG_LEVEL -> function.logLevel.name
            HeaderName.DESCRIPTION -> function.description
        }

    /**
     * Each tag name is wrapped in double quotes and the names are joined with commas, so tags A
     * and B give "A","B". No tags give an empty string.
     */
    private fun getTags(tags: List<TagDto>): String = tags.joinToString(",") { "\"${it.name}\"" }

    private fun checked(value: String?): String? {
        // Only the first character is checked; null and empty values pass. For example, "=SUM(A1)"
        // throws, while "a=b" is written as is.
        if (!value.isNullOrEmpty() && value[0] in AbstractExcelExporter.FORBIDDEN_PREFIXES) {
            throw ForbiddenExportValuePrefixException(value)
        }
        return value
    }

    private companion object {
        const val FUNCTIONS = "functions"
        const val XLSX = "xlsx"
        const val TITLE_KEY = "function.excel.title"
        /**
         * Equal to 7680 units, that is, 30 characters wide.
         */
        const val COLUMN_WIDTH = 30 * 256

        val logger = KotlinLogging.logger { }
    }
}
