package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance

interface ExportTestCasePackagePort {
    fun handle(event: ExportTestCasePackageEvent): ByteArray
}

/** The test cases of a package and the results of their last run, to be written to a workbook. */
data class ExportTestCasePackageEvent(val testCases: List<NamedTestCaseWithResult>, val tolerance: Tolerance) {
    data class ElementResultEvent(val code: String, val resultType: ResultType?, val computedResult: ComputedResult?)
}
