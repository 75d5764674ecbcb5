/*
 * Builds an Excel export of test cases as a streaming Apache POI workbook. The data sheet and then
 * the config sheet, which also gets the tolerance, are added to one shared workbook before the
 * sheet mark of the given type is applied. The caller owns the returned workbook and must write
 * and dispose of it.
 */
package io.oblevik.studio.adapter.testpackage.export

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.domain.test.vo.Tolerance
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook

class TestCasesExcelCreator(private val labelMessageFactory: LabelMessageFactory) {

    /**
     * Each step works on the same workbook, so their order decides the order of the sheets and
     * lets the mark run after both sheets exist.
     */
    fun create(testCases: List<NamedTestCaseWithResult>, tolerance: Tolerance, mark: SheetMarkType): Workbook {

        val workbook =  SXSSFWorkbook()

        TestCaseDataSheetCreator(labelMessageFactory).addDataSheet(workbook, testCases)
        TestCaseConfigSheetCreator(labelMessageFactory).addConfigSheet(workbook, testCases, tolerance)

        SheetMark.create(workbook, mark)

        return workbook
    }
}
