// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.test

import io.oblevik.core.diagnostic.dto.DiagnosticCallStackReportDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.context.PropertyValue
import io.oblevik.core.mp.context.TrackedProperty
import io.oblevik.core.mp.context.evaluation.EvaluationMessage
import io.oblevik.core.mp.context.evaluation.EvaluationMessageType
import io.oblevik.core.mp.context.evaluation.EvaluationResult
import io.oblevik.core.mp.context.evaluation.EvaluationStatus
import io.oblevik.core.mp.context.evaluation.PropertyEvaluationStatus
import io.oblevik.core.mp.manager.FunctionCacheManager
import io.oblevik.core.mp.service.perspective.PerspectiveProvider
import io.oblevik.core.mp.smartparam.proxy.ParamService
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestCaseResult
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementResult
import io.oblevik.core.mp.test.TestElementType
import io.oblevik.core.mp.test.TestResultType
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummary
import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackSummaryNode
import java.io.PrintWriter
import java.io.StringWriter
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.springframework.stereotype.Service

/** The results of each run of a batch of test cases. */
class BatchTestRunResult(val runs: List<List<TestCaseResult>>) {
    fun lastRun(): List<TestCaseResult> = runs.last()
}

/**
 * Runs test cases: evaluates each element as the bound work session sees it (a decision table by matching its rows
 * with the context in [ParamService.get], a Groovy or Rhino function by running its body with its arguments and the
 * context `ctx` in [FunctionCacheManager.invoke], both profiled), once
 * or repeatedly, and compares what it computed with the expected value within the tolerance.
 */
@Service
class RepeatableTestRunningService(
    private val perspectiveProvider: PerspectiveProvider,
    private val paramService: ParamService,
    private val functionCacheManager: FunctionCacheManager,
) {
    private val reportIds = AtomicLong()

    fun runTestCase(testCase: TestCase, profileCode: String?, configuration: TestRunningConfiguration): TestCaseResult =
        repeat(configuration) { run(testCase, profileCode, configuration, it) }

    fun runTestCaseBatch(testCases: List<TestCase>, profileCode: String?, configuration: TestRunningConfiguration): BatchTestRunResult {
        val runs = mutableListOf<List<TestCaseResult>>()
        repeat(configuration) { count -> testCases.map { run(it, profileCode, configuration, count) }.also { runs += it } }
        return BatchTestRunResult(runs)
    }

    /** Runs [action] with the number of the run, as often as the configuration says; the last run's answer. */
    private fun <T> repeat(configuration: TestRunningConfiguration, action: (Int) -> T): T {
        val repeat = configuration.repeatConfiguration
        val until = repeat.duration?.let { System.nanoTime() + it.toNanos() }
        var count = 0
        var last: T
        do {
            last = action(++count)
        } while (if (until != null) System.nanoTime() < until else count < (repeat.count ?: 1))
        return last
    }

    private fun run(testCase: TestCase, profileCode: String?, configuration: TestRunningConfiguration, runCount: Int): TestCaseResult {
        val context = testCase.testParameters.associate { it.code to typed(it.value, it.type) }
        return TestCaseResult().also { result ->
            result.columnDelimiter = testCase.columnDelimiter
            testCase.testElements.forEach { element ->
                result.addTestElementResult(element, evaluate(element, context, testCase.columnDelimiter, profileCode, configuration, runCount))
            }
        }
    }

    private class Evaluation(val value: Any?, val messages: List<EvaluationMessage>, val tracked: List<TrackedProperty>)

    private fun evaluate(
        element: TestElement, context: Map<String, Any?>, columnDelimiter: ColumnDelimiter, profileCode: String?,
        configuration: TestRunningConfiguration, runCount: Int
    ): TestElementResult {
        val started = System.nanoTime()
        val evaluation = try {
            when (requireNotNull(element.elementType)) {
                TestElementType.PARAMETER -> evaluateTable(element.name, context, profileCode)
                TestElementType.FUNCTION -> evaluateFunction(element, context, profileCode)
                TestElementType.FLOW -> throw UnsupportedOperationException(
                    perspectiveProvider.getFlow(element.name, profileCode)?.let { "Flow ${element.name} cannot be run by the engine stand-in" }
                        ?: "No flow ${element.name}"
                )
                TestElementType.ATTRIBUTE -> throw UnsupportedOperationException("Domain attribute ${element.name} cannot be evaluated by the engine stand-in")
            }
        } catch (e: Exception) {
            e
        }
        val nanos = System.nanoTime() - started
        val time = TimeUnit.NANOSECONDS.toMillis(nanos)
        if (evaluation is Exception) {
            return TestElementResult(TestResultType.ERROR, time).also {
                it.resultException = evaluation
                it.repeatCount = runCount
                it.evaluationResult = EvaluationResult(
                    EvaluationStatus.INVALID, listOf(EvaluationMessage(evaluation.message ?: evaluation.toString(), EvaluationMessageType.ERROR))
                )
            }
        }
        evaluation as Evaluation
        val result = TestElementResult(TestResultType.SUCCESS, time).also { it.resultValue = evaluation.value }
        val computed = TesterConverter.convert(result, columnDelimiter).header
        val expected = element.expectedValue
        val type = when {
            !configuration.verifyResultValue -> TestResultType.SUCCESS
            expected.isNullOrBlank() -> TestResultType.NO_EXPECTED
            OddsCalculator.matches(expected, computed, columnDelimiter, configuration.tolerance) -> TestResultType.SUCCESS
            else -> TestResultType.FAILURE
        }
        return TestElementResult(type, time).also {
            it.resultValue = evaluation.value
            it.repeatCount = runCount
            it.evaluationResult = EvaluationResult(EvaluationStatus.OK, evaluation.messages, evaluation.tracked)
            if (configuration.profilerEnabled) it.profilerReport = report(element, nanos)
        }
    }

    /** The outputs of the first row whose input cells all match the context (an empty cell or `*` matches anything). */
    private fun evaluateTable(code: String, context: Map<String, Any?>, profileCode: String?): Evaluation {
        val table: ParameterDto = perspectiveProvider.getParameter(code, profileCode) ?: throw IllegalArgumentException("No decision table $code")
        val inputs = table.inputLevels.map { level -> (level.source ?: level.code).let { it to context[it] } }
        val tracked = table.inputLevels.zip(inputs).map { (level, input) ->
            TrackedProperty(
                PropertyValue(input.first, level.type, input.second?.let { TesterConverter.text(it) } ?: ""),
                if (context.containsKey(input.first)) PropertyEvaluationStatus.OK else PropertyEvaluationStatus.MISSING
            )
        }
        val row = paramService.get(code, *inputs.map { TesterConverter.text(it.second) }.toTypedArray()).firstOrNull()
        if (row == null) {
            if (table.matchRequired) throw IllegalStateException("No row of $code matches the context")
            return Evaluation(null, listOf(EvaluationMessage("No row of $code matches the context", EvaluationMessageType.WARN)), tracked)
        }
        val outputs = row.map { it.orEmpty() }
        return Evaluation(if (outputs.size == 1) outputs.single() else listOf(outputs), emptyList(), tracked)
    }

    /** Runs the function's body with its arguments and `ctx` (the context); what it prints becomes info messages. */
    private fun evaluateFunction(element: TestElement, context: Map<String, Any?>, profileCode: String?): Evaluation {
        val function: FunctionDto = perspectiveProvider.getFunction(element.name, profileCode)
            ?: throw IllegalArgumentException("No function ${element.name}")
        val arguments = element.functionArguments.associate { it.argument.name to typed(it.value, it.type) }
        val output = StringWriter()
        val value = functionCacheManager.invoke(
            function.name, arguments + mapOf("ctx" to context, "out" to PrintWriter(output, true)),
            listOf<Any?>(context) + function.impl.extraArguments.map { arguments[it.name] }
        )
        val messages = output.toString().lines().filter { it.isNotBlank() }.map { EvaluationMessage(it, EvaluationMessageType.INFO) }
        return Evaluation(value, messages, emptyList())
    }

    /** A value given as text, as the type it is declared with. */
    private fun typed(value: String?, type: String?): Any? {
        if (value == null) return null
        return when (type.orEmpty().substringAfterLast('.').lowercase()) {
            "integer", "int" -> value.trim().toIntOrNull() ?: value
            "long" -> value.trim().toLongOrNull() ?: value
            "bigdecimal", "double", "number", "decimal", "float" -> value.trim().toBigDecimalOrNull() ?: value
            "boolean" -> value.trim().toBooleanStrictOrNull() ?: value
            else -> value
        }
    }

    private fun report(element: TestElement, nanos: Long): DiagnosticCallStackReportDto? {
        val type = when (element.elementType) {
            TestElementType.PARAMETER -> DiagnosticCallStackEvent.ElementType.PARAMETER
            TestElementType.FUNCTION -> DiagnosticCallStackEvent.ElementType.FUNCTION
            TestElementType.FLOW -> DiagnosticCallStackEvent.ElementType.FLOW
            else -> return null
        }
        val node = DiagnosticCallStackSummaryNode(element.name, type, nanos, nanos, 1, 0, emptyList())
        return DiagnosticCallStackReportDto(reportIds.incrementAndGet(), LocalDateTime.now(), null, null, DiagnosticCallStackSummary(node))
    }
}
