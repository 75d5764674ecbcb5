package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance

interface ExportTestCasePort {
    fun handle(event: ExportTestCaseEvent): ByteArray
}

/** A test case and the results of its last run, to be written to a workbook. */
data class ExportTestCaseEvent(val testCase: NamedTestCase, val elementResults: List<ElementResult>, val tolerance: Tolerance) {
    data class ElementResult(val code: String, val resultType: ResultType, val computedResult: ComputedResult?)
}
