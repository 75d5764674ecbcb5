package io.oblevik.studio.app.common.validation.excel.mark

import org.apache.poi.ss.usermodel.SheetVisibility
import org.apache.poi.ss.usermodel.Workbook

/** What a workbook the studio writes holds. */
enum class SheetMarkType { TAG, TEST, BATCH_TESTS, DECISION_TABLE }

/** Marks a workbook with what it holds: a hidden sheet [SHEET_NAME] whose first cell names the [SheetMarkType]. */
object SheetMark {

    const val SHEET_NAME = "MARK"

    fun create(workbook: Workbook, type: SheetMarkType) {
        workbook.createSheet(SHEET_NAME).createRow(0).createCell(0).setCellValue(type.name)
        workbook.setSheetVisibility(workbook.getSheetIndex(SHEET_NAME), SheetVisibility.VERY_HIDDEN)
    }
}
