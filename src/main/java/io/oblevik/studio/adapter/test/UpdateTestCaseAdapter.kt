/*
 * Updates a stored test case from an event, refusing with TestCaseNotFoundStudioException when no
 * test case with that name exists.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.exception.TestCaseNotFoundStudioException
import io.oblevik.studio.app.test.out.port.UpdateTestCaseEvent
import io.oblevik.studio.app.test.out.port.UpdateTestCasePort

class UpdateTestCaseAdapter(
    private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper
) : UpdateTestCasePort {
    override fun handle(event: UpdateTestCaseEvent) {
        // The name check runs before conversion, so an unknown name throws without converting or
        // writing anything.
        if (!testCaseRepositoryWrapper.existsTestCaseWithName(event.testCase.name)) {
            throw TestCaseNotFoundStudioException(event.testCase.name)
        }

        val tc = TestCaseConverter.map(event.testCase)
        testCaseRepositoryWrapper.updateTestCase(tc)
    }
}
