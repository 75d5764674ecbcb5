/*
 * Turns an export event into Excel bytes: the injected creator builds a workbook from the event's
 * test cases and tolerance, marked as batch tests, and WorkbookSerializer converts it into the
 * returned byte array.
 */
package io.oblevik.studio.adapter.testpackage.export

import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackagePort
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExportTestCasePackageAdapter(
        private val testCasesExcelCreator: TestCasesExcelCreator
): ExportTestCasePackagePort {

    override fun handle(event: ExportTestCasePackageEvent): ByteArray
        = WorkbookSerializer.toByteArray(
            testCasesExcelCreator.create(event.testCases, event.tolerance, SheetMarkType.BATCH_TESTS))
}
