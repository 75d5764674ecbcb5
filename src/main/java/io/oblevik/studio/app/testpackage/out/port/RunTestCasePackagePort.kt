/*
 * Port that runs a list of named test cases with one shared tolerance and returns a list of
 * TestCaseResult.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import io.oblevik.studio.domain.test.vo.Tolerance

interface RunTestCasePackagePort {
    fun handle(event: RunTestCasePackageEvent): List<TestCaseResult>
}

/**
 * profiler and repeat have defaults, so callers may leave them out.
 */
data class RunTestCasePackageEvent(
    val testCases: List<NamedTestCase>,
    val tolerance: Tolerance,
    val profileCode: String?,
    val profiler: Boolean = false,
    val repeat: RepeatConfiguration? = null
)
