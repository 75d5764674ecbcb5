/*
 * Runs one test case for a profile and returns its result as a domain TestCaseResult. The event's
 * test case, tolerance and repeat settings are converted into a runner configuration before the
 * run. The run and the result conversion are bracketed by TesterState start and stop calls.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.core.mp.service.test.TestRunningConfiguration
import io.oblevik.core.mp.service.test.TesterState
import io.oblevik.studio.adapter.common.converters.RepeatConfigurationConverter
import io.oblevik.studio.adapter.common.converters.SimulationToleranceConverter
import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.common.converters.TestCaseResultConverter
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.test.TestRunnerWrapper
import io.oblevik.studio.app.test.out.port.RunTestCaseEvent
import io.oblevik.studio.app.test.out.port.RunTestCasePort
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.test.TestCaseResult

@OpenForAspect
open class RunTestCaseAdapter(private val testRunner: TestRunnerWrapper) : RunTestCasePort {

    @SessionBinder(shouldCreateNew = false)
    override fun handle(event: RunTestCaseEvent): TestCaseResult {
        val targetTestCase = TestCaseConverter.map(event.testCase)
        val tolerance = SimulationToleranceConverter.convert(event.tolerance)
        // Result values are verified only when the tolerance type enables it. The converted
        // tolerance is set on the configuration either way.
        val isVerificationActive = event.tolerance.type.isVerificationActive
        val configuration = TestRunningConfiguration
                .builder()
                .profilerEnabled(event.profiler)
                .verifyResultValue(isVerificationActive)
                .tolerance(tolerance)
                .repeatConfiguration(RepeatConfigurationConverter.convert(event.repeat))
                .build()
        // The finally block makes stopRunning follow startRunning even when the run or the
        // conversion throws.
        try {
            TesterState.startRunning()
            val result = testRunner.runTestCase(targetTestCase, event.profileCode, configuration)
            val columnDelimiter = targetTestCase.columnDelimiter

            // Conversion happens inside the try, so the running state is cleared only after the
            // result is mapped, using the mapped case's delimiter.
            return TestCaseResultConverter.map(result, columnDelimiter)
        } finally {
            TesterState.stopRunning()
        }
    }
}
