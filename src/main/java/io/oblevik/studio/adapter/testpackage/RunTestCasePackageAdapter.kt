/*
 * Runs a package of test cases as one batch and returns each result in studio form. handle first
 * requires a session bound to the current thread, then marks the batch tester as running around
 * runTestCases and clears that flag in the finally block, even when the run throws. runTestCases
 * turns the event's profiler, tolerance and repeat settings into one TestRunningConfiguration,
 * converts every test case to core form, and maps every core result back using that result's own
 * column delimiter.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.core.mp.manager.SessionManager
import io.oblevik.core.mp.service.test.BatchTesterState
import io.oblevik.core.mp.service.test.SimulationTolerance
import io.oblevik.core.mp.service.test.TestRunningConfiguration
import io.oblevik.studio.adapter.common.converters.RepeatConfigurationConverter
import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.common.converters.TestCaseResultConverter
import io.oblevik.studio.adapter.common.converters.ToleranceTypeMapper
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.test.TestRunnerWrapper
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackagePort
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.Tolerance

@OpenForAspect
class RunTestCasePackageAdapter(
    private val testRunnerWrapper: TestRunnerWrapper
) : RunTestCasePackagePort {

    @SessionBinder(shouldCreateNew = false)
    override fun handle(event: RunTestCasePackageEvent): List<TestCaseResult> {
        // The check runs before startRunning, so a call without a bound session throws without
        // ever changing the running state.
        assertSessionIsBound()
        return try {
            BatchTesterState.startRunning()
            runTestCases(event)
        } finally {
            BatchTesterState.stopRunning()
        }
    }

    private fun runTestCases(event: RunTestCasePackageEvent): List<TestCaseResult> {

        val tolerance = event.tolerance.toSimulationTolerance()
        val isVerificationActive = event.tolerance.type.isVerificationActive
        val configuration = TestRunningConfiguration.builder()
            .profilerEnabled(event.profiler)
            .verifyResultValue(isVerificationActive)
            .tolerance(tolerance)
            .repeatConfiguration(RepeatConfigurationConverter.convert(event.repeat))
            .build()
        val batch = event.testCases.map { TestCaseConverter.map(it) }
        return testRunnerWrapper.runTestCaseBatch(batch, event.profileCode, configuration)
            .map { TestCaseResultConverter.map(it, it.columnDelimiter) }
    }

    /**
     * Keeps the tolerance value unchanged and maps only the studio tolerance type to its core
     * counterpart.
     */
    private fun Tolerance.toSimulationTolerance() = SimulationTolerance(
        this.value,
        ToleranceTypeMapper.toCoreType(this.type)
    )

    private fun assertSessionIsBound() {
        if (SessionManager.getBoundSession() == null)
            throw IllegalArgumentException("Session information must be bound to a thread")
    }
}
