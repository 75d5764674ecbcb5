/*
 * Workbook-side shapes of test cases and packages. ConvertTestCasePackageResult holds domain
 * NamedTestCase objects, which are fully qualified because this file declares its own
 * NamedTestCase of plain values. NamedTestCaseWithResult pairs that plain form with results for
 * each element, for export.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance

data class ConvertTestCasePackageResult(val testCases: List<io.oblevik.studio.domain.test.NamedTestCase>, val tolerance: Tolerance)

/** A test case as the workbook export writes it: plain codes, types and values. */
data class TestCase(
    val columnDelimiter: ColumnDelimiter,
    val tolerance: Tolerance,
    val elements: List<Element>,
    val arguments: List<Argument>
) {
    data class Element(val code: String, val type: ElementType, val expectedResult: String?)

    data class Argument(val code: String, val type: String, val value: String)
}

data class NamedTestCase(val name: String, val testCase: TestCase)

data class NamedTestCaseWithResult(val namedTestCase: NamedTestCase, val results: List<ElementResult>) {
    /**
     * Unlike the export port's ElementResult, resultType is nullable here as well as
     * computedResult.
     */
    data class ElementResult(val code: String, val resultType: ResultType?, val computedResult: ComputedResult?)
}
