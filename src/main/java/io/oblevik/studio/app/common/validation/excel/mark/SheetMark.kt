package io.oblevik.studio.app.common.validation.excel.mark

import org.apache.poi.ss.usermodel.Workbook

/** What a workbook holds, written in a hidden sheet of its own so that an import can tell. */
enum class SheetMarkType { TAG, DECISION_TABLE }

object SheetMark {
    const val SHEET_NAME = "mark"

    fun create(workbook: Workbook, type: SheetMarkType) {
        val sheet = workbook.createSheet(SHEET_NAME)
        sheet.createRow(0).createCell(0).setCellValue(type.name)
        workbook.setSheetHidden(workbook.getSheetIndex(sheet), true)
    }
}
