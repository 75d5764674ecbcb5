/*
 * Builds an Excel workbook, returned as bytes, for one test case together with its computed
 * element results. handle maps the domain test case and the event's result list into a single
 * NamedTestCaseWithResult. It asks TestCasesExcelCreator to build a workbook from it, using the
 * event's tolerance and the TEST sheet mark, then serializes the workbook with WorkbookSerializer.
 * The private mappers copy domain value objects field by field into the DTO types the creator
 * accepts.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.testpackage.export.TestCasesExcelCreator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.test.out.port.ExportTestCaseEvent
import io.oblevik.studio.app.test.out.port.ExportTestCasePort
import io.oblevik.studio.app.testpackage.dto.NamedTestCase
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.app.testpackage.dto.TestCase
import io.oblevik.studio.app.utils.WorkbookSerializer
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

class ExportTestCaseAdapter(private val testCasesExcelCreator: TestCasesExcelCreator) : ExportTestCasePort {

    override fun handle(event: ExportTestCaseEvent): ByteArray =
        WorkbookSerializer.toByteArray(testCasesExcelCreator.create(map(event), event.tolerance, SheetMarkType.TEST))

    /**
     * The creator takes a list, so the one test case is wrapped in a one-element list.
     */
    private fun map(event: ExportTestCaseEvent) =
        listOf(
            NamedTestCaseWithResult(
                mapTestCase(event.testCase),
                mapResults(event.elementResults)
            )
        )

    private fun mapResults(elementResults: List<ExportTestCaseEvent.ElementResult>) =
        elementResults.map { NamedTestCaseWithResult.ElementResult(it.code, it.resultType, it.computedResult) }

    /**
     * The fully qualified parameter type keeps the domain NamedTestCase apart from the imported
     * DTO of the same name that this method returns.
     */
    private fun mapTestCase(testCase: io.oblevik.studio.domain.test.NamedTestCase) =
        NamedTestCase(
            testCase.name,
            TestCase(
                testCase.testCase.columnDelimiter,
                testCase.testCase.tolerance,
                mapElements(testCase.testCase.elements),
                mapArguments(testCase.testCase.arguments)
            )
        )

    private fun mapArguments(arguments: List<Argument>) =
        arguments.map { TestCase.Argument(it.code, it.type.unwrap(), it.value) }

    private fun mapElements(elements: List<Element>) =
        elements.map { TestCase.Element(it.code, it.type, it.expectedResult.value) }
}
