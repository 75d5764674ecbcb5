/*
 * Writes a CONFIG sheet into a streaming workbook. Rows 1 and 2 hold label and value pairs for the
 * tolerance type and value. From row 5, a scope section is written only when some test case lacks
 * an input or output code that another test case has. The Sheet extension functions return the
 * sheet, so addConfigSheet can chain them in a fixed order. The last step returns Unit, so the
 * chain yields nothing.
 */
package io.oblevik.studio.adapter.testpackage.export

import io.oblevik.core.exports.CellValuePrefixValidator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.app.testpackage.dto.TestCase
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType

import java.math.BigDecimal

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook

class TestCaseConfigSheetCreator(

        val labelMessageFactory: LabelMessageFactory
) {

    /**
     * The sheet is named "CONFIG" here, so calling this twice on the same workbook asks for a
     * second sheet with the same name.
     */
    internal fun addConfigSheet(workbook: SXSSFWorkbook, testCases: List<NamedTestCaseWithResult>, tolerance: Tolerance)
            = workbook.createSheet("CONFIG")
                .createValidationColumn(tolerance.type)
                .createToleranceColumn(tolerance.value)
                .createScopeDefinition(testCases)

    
    private fun Sheet.createValidationColumn(toleranceType: ToleranceType): Sheet {

        createRow(1).apply {

            createCell(0).setCellValueAsString(labelMessageFactory.create("testCase.excel.result.resultVerificationActive"))
            // The tolerance type is passed as Any and stored through its toString form.
            createCell(1).setCellValueAsString(toleranceType)
        }

        return this
    }

    private fun Sheet.createToleranceColumn(toleranceValue: BigDecimal?): Sheet {

        createRow(2).apply {

            createCell(0).setCellValueAsString(labelMessageFactory.create("testCase.excel.result.resultTolerance"))
            // A null tolerance value is written as an empty string, so the label row is still
            // present.
            createCell(1).setCellValueAsString(toleranceValue?.toString() ?: "")
        }

        return this
    }

    private fun Cell.setCellValueAsString(value: Any) {
        val sValue = value.toString()
        // The validator checks the string form before the cell is set; only the label and
        // tolerance cells go through it, not the scope cells.
        CellValuePrefixValidator.validate(sValue)
        setCellValue(sValue)
    }




    // Lists the test cases that lack some of the inputs or outputs used across the whole package
    private fun Sheet.createScopeDefinition(testCases: List<NamedTestCaseWithResult>) {

        // Both sets are unions over all test cases. For example, if case A has arguments x and y
        // and case B has only x, allInputs is {x, y} and B is incomplete.
        val allInputs = testCases.flatMap { tc -> tc.namedTestCase.testCase.arguments.map { arg -> arg.code } }.toSet()
        val allOutputs = testCases.flatMap { tc -> tc.namedTestCase.testCase.elements.map { out -> out.code } }.toSet()

        // With an empty list, or when every case has every code, nothing is written below row 2.
        if (shouldWriteScopeDefinition(testCases, allInputs, allOutputs)) {

            // Post-increment puts the header at row 5 and the first listed case at row 6, with
            // each further case one row lower.
            var rowNo = 5
            writeScopeDefinitionHeader(rowNo++)

            testCases.forEach { tc ->

                if(incompleteScope(tc.namedTestCase.testCase, allInputs, allOutputs)) {

                    writeTestCaseScope(tc, rowNo++)
                }
            }
        }
    }

    private fun shouldWriteScopeDefinition(testCases: List<NamedTestCaseWithResult>,
                                           allInputs: Set<String>,
                                           allOutputs: Set<String>) =
            testCases.map { it.namedTestCase.testCase }.any {
                incompleteScope(it, allInputs, allOutputs)
            }

    private fun incompleteScope(tc: TestCase, allInputs: Set<String>, allOutputs: Set<String>) =
        incompleteInput(tc, allInputs) || incompleteOutput(tc, allOutputs)


    /**
     * containsAll ignores order and duplicates. Since allInputs is a union, only missing codes can
     * make this true.
     */
    private fun incompleteInput(tc: TestCase, allInputs: Set<String>) =
            tc.arguments.map { it.code }.containsAll(allInputs).not()

    private fun incompleteOutput(tc: TestCase, allOutputs: Set<String>) =
            tc.elements.map { it.code }.containsAll(allOutputs).not()


    private fun Sheet.writeScopeDefinitionHeader(rowNo: Int) {

        var row = createRow(rowNo)
        val name = row.createCell(0, CellType.STRING)
        name.setCellValue("SCOPE DEFINITION")

    }

    private fun Sheet.writeTestCaseScope(testCase: NamedTestCaseWithResult, rowNo: Int) {

        var row = createRow(rowNo)
        val name = row.createCell(0, CellType.STRING)
        name.setCellValue(testCase.namedTestCase.name)

        // Layout: the name goes in column 0 and argument codes from column 1. For arguments a and
        // b with element r, a is at 1, b at 2, "#" at 3 and r at 4.
        var colIndex = 0
        testCase.namedTestCase.testCase.arguments.map { it.code }.forEach { argCode ->
            ++colIndex
            val cell = row.createCell(colIndex, CellType.STRING)
            cell.setCellValue(argCode)
        }

        // The "#" separator is always written, at column 1 when there are no arguments.
        ++colIndex
        val sep = row.createCell(colIndex, CellType.STRING)
        sep.setCellValue("#")

        testCase.namedTestCase.testCase.elements.map { it.code }.forEach { elementCode ->
            ++colIndex
            val cell = row.createCell(colIndex, CellType.STRING)
            cell.setCellValue(elementCode)
        }

    }

}
