package io.oblevik.studio.domain.test

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.Tolerance

/** A test case: the elements it runs with their expected results, and the arguments it runs them with. */
data class TestCase(
    val tolerance: Tolerance,
    val elements: List<Element>,
    val arguments: List<Argument>,
    val columnDelimiter: ColumnDelimiter
)

/**
 * A test case with its name; a TestCasePackage holds its test cases in this form.
 */
data class NamedTestCase(val name: String, val testCase: TestCase)
