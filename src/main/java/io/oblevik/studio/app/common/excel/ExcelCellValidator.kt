package io.oblevik.studio.app.common.excel

import io.oblevik.studio.adapter.decisiontables.InvalidXlsxCellValueException
import org.apache.poi.ss.SpreadsheetVersion

/**
 * What a workbook cell may hold. Values that a spreadsheet would read as a formula (the [FORBIDDEN_PREFIXES] first)
 * are written quote-prefixed; values no workbook can hold (control characters, longer than a cell takes) are refused.
 */
object ExcelCellValidator {
    val FORBIDDEN_PREFIXES = setOf('=', '+', '-', '@')

    fun validate(content: String?) {
        if (content == null) return
        if (content.length > SpreadsheetVersion.EXCEL2007.maxTextLength || content.any { it < ' ' && it !in "\t\n\r" }) {
            throw InvalidXlsxCellValueException(content)
        }
    }
}
