/*
 * Port that runs one test case with a tolerance and returns its TestCaseResult.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import io.oblevik.studio.domain.test.vo.Tolerance

interface RunTestCasePort {
    fun handle(event: RunTestCaseEvent): TestCaseResult
}

/**
 * profiler defaults to false and repeat to null, so callers may omit both.
 */
data class RunTestCaseEvent(
    val testCase: TestCase,
    val tolerance: Tolerance,
    val profileCode: String?,
    val profiler: Boolean = false,
    val repeat: RepeatConfiguration? = null
)
