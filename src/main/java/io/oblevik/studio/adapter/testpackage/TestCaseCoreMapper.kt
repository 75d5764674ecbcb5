/*
 * Converts named test cases, each paired with its exported element results, into core
 * TestCaseWithResult objects for a package export. Each test case first goes through
 * TestCaseConverter. Its core elements are then matched by name to the result events, and each
 * match becomes a TestElementResult with zero evaluation time. The collected TestCaseResult is
 * attached to the case. Unlike CoreTestElementResultConverter, a result event without a type falls
 * back to NO_EXPECTED.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.test.converter.TestCaseTypeConverter
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackageEvent
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.core.mp.test.TestCaseResult
import io.oblevik.core.mp.test.TestCaseWithResult
import io.oblevik.core.mp.test.TestElement
import io.oblevik.core.mp.test.TestElementResult
import io.oblevik.core.mp.test.TestResultType

object TestCaseCoreMapper {

    private const val ZERO_EVALUATION_TIME = 0L

    fun from(
        testCasesWithResults: List<Pair<NamedTestCase, List<ExportTestCasePackageEvent.ElementResultEvent>>>
    ): List<TestCaseWithResult> {
        return testCasesWithResults.map { (testCase, results) ->
            val coreTestCase = TestCaseConverter.map(testCase)
            // Results are matched against the converted elements, so the names compared are the
            // core elements' names.
            val coreTestCaseResult = create(coreTestCase.testElements, results)

            TestCaseWithResult(coreTestCase).apply {
                testResult = coreTestCaseResult
            }

        }
    }

    fun create(
        coreTestElements: List<TestElement>,
        elementResults: List<ExportTestCasePackageEvent.ElementResultEvent>
    ): TestCaseResult {
        val resultByElement = mapResultByElement(coreTestElements, elementResults)
        return TestCaseResult().apply {
            // Elements without a matching event are left out of the result.
            resultByElement.forEach { (element, testResult) ->
                testResult?.let { addTestElementResult(element, testResult) }
            }
        }
    }

    private fun mapResultByElement(
        coreTestElements: List<TestElement>,
        elementResults: List<ExportTestCasePackageEvent.ElementResultEvent>
    ): Map<TestElement, TestElementResult?> {
        return coreTestElements.associateWith { element ->
            findResultByElementName(elementResults, element.name)?.let { from(it) }
        }
    }

    fun from(elementResult: ExportTestCasePackageEvent.ElementResultEvent): TestElementResult {
        // A missing result type yields NO_EXPECTED instead of going through the type converter.
        val type: TestResultType = elementResult.resultType?.let { TestCaseTypeConverter.map(it) } ?: TestResultType.NO_EXPECTED
        return TestElementResult(
            type,
            ZERO_EVALUATION_TIME
        ).apply {
            resultValue = elementResult.computedResult
        }
    }

    private fun findResultByElementName(
        elementResults: List<ExportTestCasePackageEvent.ElementResultEvent>,
        coreTestElementName: String
    ): ExportTestCasePackageEvent.ElementResultEvent? {
        // Returns the first event whose code equals the element name, so later duplicates are
        // ignored.
        return elementResults.firstOrNull { it.code == coreTestElementName }
    }
}
