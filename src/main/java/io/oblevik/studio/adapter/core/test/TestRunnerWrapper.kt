/*
 * Forwards single and batch test runs to RepeatableTestRunningService, passing the test cases, the
 * nullable profile code and the configuration through unchanged.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.service.test.RepeatableTestRunningService
import io.oblevik.core.mp.service.test.TestRunningConfiguration
import io.oblevik.core.mp.test.TestCase
import io.oblevik.core.mp.test.TestCaseResult

class TestRunnerWrapper(private val repeatableTestRunningService: RepeatableTestRunningService) {
    fun runTestCase(testCase: TestCase, profileCode: String?, configuration: TestRunningConfiguration): TestCaseResult {
        return repeatableTestRunningService.runTestCase(testCase, profileCode, configuration)
    }

    fun runTestCaseBatch(testCases: List<TestCase>, profileCode: String?, configuration: TestRunningConfiguration): List<TestCaseResult> {
        // Rather than returning the service's batch object, this returns only the list that its
        // lastRun() gives back.
        return repeatableTestRunningService.runTestCaseBatch(testCases, profileCode, configuration).lastRun()
    }
}
