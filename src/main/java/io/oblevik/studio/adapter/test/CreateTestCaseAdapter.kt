/*
 * Stores a new test case only when its name is present and not yet taken. It first checks for a
 * name, then checks the repository for an existing case with that name, then converts the case and
 * hands it to the repository wrapper.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.adapter.test.exception.TestCaseAlreadyExistsException
import io.oblevik.studio.app.test.out.port.CreateTestCaseEvent
import io.oblevik.studio.app.test.out.port.CreateTestCasePort

class CreateTestCaseAdapter(private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper) : CreateTestCasePort {

    override fun handle(event: CreateTestCaseEvent) {
        val name = requireNotNull(event.testCase.name)
        // A taken name throws TestCaseAlreadyExistsException before any conversion or write
        // happens.
        if (testCaseRepositoryWrapper.existsTestCaseWithName(name)) {
            throw TestCaseAlreadyExistsException(name)
        }
        val tc = event.testCase.let {
            TestCaseConverter.map(it)
        }
        testCaseRepositoryWrapper.createTestCase(tc)
    }
}
