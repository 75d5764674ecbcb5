// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.test

import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.core.mp.context.evaluation.EvaluationResult
import io.oblevik.core.mp.service.test.ColumnDelimiter
import io.oblevik.core.mp.service.test.VerificationType
import io.oblevik.core.mp.test.arguments.FunctionArgumentValueSource
import java.math.BigDecimal

enum class TestElementType { FUNCTION, FLOW, ATTRIBUTE, PARAMETER }

enum class TestResultType { ERROR, FAILURE, SUCCESS, NO_EXPECTED }

/** How far a computed number may be from the expected one; [value] is null where the text is no number. */
class TestTolerance(val type: VerificationType, value: String?) {
    val value: BigDecimal? = value?.trim()?.toBigDecimalOrNull()
}

/** An argument bound to no function: a value put into the context under its path [code]. */
class TestParameter(val code: String, val type: String?, val value: String)

/** An element a test case evaluates (by [name]), the value it expects and the arguments of a function or flow. */
class TestElement(var elementType: TestElementType?, var name: String, var expectedValue: String?) {
    var functionArguments: MutableList<FunctionArgumentValueSource> = mutableListOf()

    fun addArgument(argument: FunctionArgumentValueSource) {
        functionArguments += argument
    }
}

class TestCase {
    var name: String = ""
    var columnDelimiter: ColumnDelimiter = ColumnDelimiter.VERTICAL_BAR
    var testElements: List<TestElement> = listOf()
    var tolerance: TestTolerance? = null
    var testParameters: MutableList<TestParameter> = mutableListOf()

    fun addSandboxArgument(code: String, type: String?, value: String) {
        testParameters += TestParameter(code, type, value)
    }
}

/** The result of one element: how it compares with the expected value, what it computed or threw, how long it took. */
class TestElementResult(val resultType: TestResultType, val evaluationTime: Long) {
    var resultValue: Any? = null
    var resultException: Throwable? = null
    var repeatCount: Int = 1
    var evaluationResult: EvaluationResult = EvaluationResult()
    var profilerReport: DiagnosticCallStackReportDto? = null
}

/** The results of a test case run, one per element, in the order of its elements. */
class TestCaseResult {
    var columnDelimiter: ColumnDelimiter = ColumnDelimiter.VERTICAL_BAR
    private val results = LinkedHashMap<TestElement, TestElementResult>()

    val testElements: List<TestElement>
        get() = results.keys.toList()

    fun getTestElementResult(element: TestElement): TestElementResult = results.getValue(element)

    fun addTestElementResult(element: TestElement, result: TestElementResult) {
        results[element] = result
    }

    val failuresCount: Int
        get() = results.values.count { it.resultType == TestResultType.FAILURE }

    val errorsCount: Int
        get() = results.values.count { it.resultType == TestResultType.ERROR }

    val successesCount: Int
        get() = results.values.count { it.resultType == TestResultType.SUCCESS }

    val evaluationTime: Long
        get() = results.values.sumOf { it.evaluationTime }
}

class TestCaseWithResult(val testCase: TestCase) {
    var testResult: TestCaseResult? = null
}
