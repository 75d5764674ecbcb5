// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.test.packaging.writer

import io.oblevik.core.mp.service.test.TestElementReaderWriterConfig
import io.oblevik.core.mp.service.test.TesterConverter
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestCaseWithResult
import io.oblevik.runtime.flow.FlowPrefix
import java.io.OutputStream
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Component

/**
 * Writes test cases and their results to a workbook in the layout the test case readers read: a data sheet (header
 * rows, then per test case its inputs and, per element, the expected and the computed value) and a `CONFIG` sheet.
 */
open class TestCaseWorkbookWriter {

    fun write(out: OutputStream, testCases: List<TestCaseWithResult>, config: TestElementReaderWriterConfig) {
        XSSFWorkbook().use { workbook ->
            val sheet = workbook.createSheet("DATA")
            val inputs = testCases.flatMap { inputsOf(it.testCase).keys }.distinct().sorted()
            val elements = LinkedHashMap<String, String>()
            testCases.flatMap { it.testCase.testElements }.forEach { elements.putIfAbsent(it.name, it.elementType.toString()) }
            val header = sheet.createRow(0)
            val codes = sheet.createRow(1)
            header.createCell(0).setCellValue("TEST NAME")
            inputs.forEachIndexed { i, code -> codes.createCell(i + 1).setCellValue(code) }
            elements.entries.forEachIndexed { i, (code, type) ->
                header.createCell(inputs.size + 1 + 3 * i).setCellValue("$type\r\n$code")
                listOf("EXPECTED", "EVALUATED", "DIFFERENCE").forEachIndexed { j, label -> codes.createCell(inputs.size + 1 + 3 * i + j).setCellValue(label) }
            }
            testCases.forEachIndexed { r, test ->
                val row = sheet.createRow(r + 2)
                row.createCell(0).setCellValue(test.testCase.name)
                val values = inputsOf(test.testCase)
                inputs.forEachIndexed { i, code -> values[code]?.let { row.createCell(i + 1).setCellValue(it) } }
                test.testCase.testElements.forEach { element ->
                    val column = inputs.size + 1 + 3 * elements.keys.indexOf(element.name)
                    row.createCell(column).setCellValue(element.expectedValue.orEmpty())
                    test.testResult?.takeIf { element in it.testElements }?.let { result ->
                        val computed = TesterConverter.convert(result.getTestElementResult(element), test.testCase.columnDelimiter).header
                        row.createCell(column + 1).setCellValue(computed.orEmpty())
                    }
                }
            }
            val configSheet = workbook.createSheet("CONFIG")
            configSheet.createRow(1).apply { createCell(0).setCellValue("VERIFICATION"); createCell(1).setCellValue(config.verificationType.name) }
            configSheet.createRow(2).apply { createCell(0).setCellValue("TOLERANCE"); createCell(1).setCellValue(config.tolerance.orEmpty()) }
            workbook.write(out)
        }
    }

    private fun inputsOf(testCase: TestCase): Map<String, String> =
        testCase.testParameters.associate { it.code to it.value } +
            testCase.testElements.flatMap { it.functionArguments }.associate { FlowPrefix.withoutPrefix(it.code) to it.value.orEmpty() }
}

@Component
class SingleTestCaseWriter : TestCaseWorkbookWriter()

@Component
class BatchTesterWriter : TestCaseWorkbookWriter()
