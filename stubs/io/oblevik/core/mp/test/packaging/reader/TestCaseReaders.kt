// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.test.packaging.reader

import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto
import io.oblevik.core.mp.service.perspective.PerspectiveProvider
import io.oblevik.core.mp.service.sxtd.ContextTypesDefinitionService
import io.oblevik.core.mp.service.test.TestCaseScopeDefinition
import io.oblevik.core.mp.service.test.TestElementReadingHandler
import io.oblevik.core.mp.service.test.VerificationType
import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementType
import io.oblevik.core.mp.test.TestTolerance
import io.oblevik.core.mp.test.arguments.FunctionArgumentValueSource
import io.oblevik.runtime.flow.FlowPrefix
import java.io.InputStream
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.springframework.stereotype.Component

/**
 * Reads test cases from a workbook as the test case export writes it: on the first sheet a header row with the element
 * columns (`type\ncode`, three columns each: expected, evaluated, difference), a row with the input codes (a context
 * path, or `element#argument`), then a row per test case; on sheet `CONFIG` the verification type, the tolerance and
 * the scope of test cases that use fewer inputs or elements. What an element code names is looked up in the profile.
 */
open class TestCaseWorkbookReader(
    private val perspectiveProvider: PerspectiveProvider, private val contextTypes: ContextTypesDefinitionService,
    private val workSessionBinder: WorkSessionBinder, private val single: Boolean
) {

    private val formatter = DataFormatter()

    /** Reads as the caller's open work session sees the elements. */
    fun read(input: InputStream, handler: TestElementReadingHandler, profileCode: String?) = workSessionBinder.computeWithBoundSession(false) {
        var read = 0
        try {
            WorkbookFactory.create(input).use { workbook ->
                val config = workbook.getSheet(CONFIG)
                val verification = config?.let { text(it.getRow(1), 1) }.orEmpty()
                val verificationType = if (verification == "PERCENTAGE") VerificationType.PERCENT else
                    VerificationType.entries.firstOrNull { it.name == verification } ?: VerificationType.NONE
                val tolerance = config?.let { text(it.getRow(2), 1) }.orEmpty()
                handler.setVerificationType(verificationType)
                handler.setTolerance(tolerance)
                config?.let { readScopes(it, handler) }

                val data = workbook.getSheetAt(0)
                val header = data.getRow(0) ?: throw IllegalArgumentException("The file holds no test case")
                val codes = data.getRow(1)
                val elementColumns = (1 until header.lastCellNum.toInt()).filter { text(header, it).contains('\n') }
                val inputEnd = elementColumns.firstOrNull() ?: header.lastCellNum.toInt()
                val inputs = (1 until inputEnd).associateWith { text(codes, it) }.filterValues { it.isNotEmpty() }
                val elements = elementColumns.associateWith { text(header, it).lines().last().trim() to text(header, it).lines().first() }
                val rows = (2..data.lastRowNum).mapNotNull { data.getRow(it) }.filter { text(it, 0).isNotEmpty() }
                    .let { if (single) it.take(1) else it }
                if (rows.isEmpty()) throw IllegalArgumentException("The file holds no test case")
                rows.forEach { row ->
                    val name = text(row, 0)
                    val scope = handler.getScopeDefinition(name)
                    val testCase = TestCase().also { tc ->
                        tc.name = name
                        tc.tolerance = TestTolerance(verificationType, tolerance)
                        tc.testElements = elements.filter { scope == null || it.value.first in scope.outputs }.map { (column, element) ->
                            TestElement(elementType(element.first, element.second, profileCode), element.first, text(row, column).ifEmpty { null })
                        }
                        inputs.filter { scope == null || it.value in scope.inputs }.forEach { (column, code) ->
                            addInput(tc, code, text(row, column), profileCode)
                        }
                    }
                    handler.testCaseRead(testCase, read++, rows.size)
                }
            }
            handler.readingSucceed(read)
        } catch (e: Exception) {
            handler.readingFailed(e, read)
        }
    }

    private fun addInput(testCase: TestCase, code: String, value: String, profileCode: String?) {
        val element = testCase.testElements.firstOrNull { code.startsWith(it.name + "#") && it.elementType in FUNCTIONS }
        if (element == null) {
            testCase.addSandboxArgument(code, contextTypes.getAttribute(code, profileCode)?.dataType?.name ?: "", value)
            return
        }
        val name = code.substringAfter('#')
        if (element.elementType == TestElementType.FLOW) {
            element.addArgument(FunctionArgumentValueSource(FlowPrefix.withPrefix(element.name), FunctionFormalArgumentDto("", name), value))
        } else {
            val type = perspectiveProvider.getFunction(element.name, profileCode)?.impl?.extraArguments?.firstOrNull { it.name == name }
            element.addArgument(FunctionArgumentValueSource(element.name, FunctionFormalArgumentDto(type?.type?.canonicalName ?: "", name), value))
        }
    }

    private fun elementType(code: String, label: String, profileCode: String?): TestElementType = when {
        perspectiveProvider.getFunction(code, profileCode) != null -> TestElementType.FUNCTION
        perspectiveProvider.getFlow(code, profileCode) != null -> TestElementType.FLOW
        perspectiveProvider.getParameter(code, profileCode) != null -> TestElementType.PARAMETER
        label.uppercase().replace(' ', '_').let { it.contains("DECISION_TABLE") || it.contains("PARAMETER") } -> TestElementType.PARAMETER
        label.contains("FUNCTION", ignoreCase = true) -> TestElementType.FUNCTION
        label.contains("FLOW", ignoreCase = true) -> TestElementType.FLOW
        else -> TestElementType.ATTRIBUTE
    }

    private fun readScopes(config: Sheet, handler: TestElementReadingHandler) {
        val start = (0..config.lastRowNum).firstOrNull { text(config.getRow(it), 0) == SCOPE_DEFINITION } ?: return
        ((start + 1)..config.lastRowNum).mapNotNull { config.getRow(it) }.forEach { row ->
            val cells = (1 until row.lastCellNum).map { text(row, it) }
            val separator = cells.indexOf("#").takeIf { it >= 0 } ?: cells.size
            handler.setScopeDefinition(text(row, 0), TestCaseScopeDefinition(cells.take(separator), cells.drop(separator + 1)))
        }
    }

    private fun text(row: Row?, column: Int): String = row?.getCell(column)?.let { formatter.formatCellValue(it) }?.trim().orEmpty()

    private companion object {
        const val CONFIG = "CONFIG"
        const val SCOPE_DEFINITION = "SCOPE DEFINITION"
        val FUNCTIONS = setOf(TestElementType.FUNCTION, TestElementType.FLOW)
    }
}

/** Reads the first test case of a test case workbook. */
@Component
class SingleTestCaseReader(perspectiveProvider: PerspectiveProvider, contextTypes: ContextTypesDefinitionService, workSessionBinder: WorkSessionBinder) :
    TestCaseWorkbookReader(perspectiveProvider, contextTypes, workSessionBinder, true)

/** Reads all test cases of a test case package workbook. */
@Component
class BatchTesterReader(perspectiveProvider: PerspectiveProvider, contextTypes: ContextTypesDefinitionService, workSessionBinder: WorkSessionBinder) :
    TestCaseWorkbookReader(perspectiveProvider, contextTypes, workSessionBinder, false)
