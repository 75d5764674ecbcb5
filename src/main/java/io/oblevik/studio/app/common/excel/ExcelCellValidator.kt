package io.oblevik.studio.app.common.excel

import io.oblevik.studio.adapter.decisiontables.InvalidXlsxCellValueException
import org.apache.poi.ss.SpreadsheetVersion

/** What a workbook cell may hold: a value that a spreadsheet would read as a formula, or a too long one, is refused. */
object ExcelCellValidator {
    /** First characters that make a spreadsheet read a cell as a formula. */
    val FORBIDDEN_PREFIXES = setOf('=', '+', '-', '@')

    fun validate(content: String?) {
        if (content == null) return
        if (content.isNotEmpty() && content[0] in FORBIDDEN_PREFIXES || content.length > SpreadsheetVersion.EXCEL2007.maxTextLength) {
            throw InvalidXlsxCellValueException(content)
        }
    }
}
