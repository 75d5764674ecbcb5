/*
 * Loads one test case by name and profile code through the repository wrapper and converts it into
 * a domain NamedTestCase.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.exception.TestCaseNotFoundStudioException
import io.oblevik.studio.app.test.out.port.GetTestCaseEvent
import io.oblevik.studio.app.test.out.port.GetTestCasePort
import io.oblevik.studio.domain.test.NamedTestCase

class GetTestCaseAdapter(private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper): GetTestCasePort {

    override fun handle(event: GetTestCaseEvent): NamedTestCase {
        // A null from the wrapper becomes TestCaseNotFoundStudioException carrying the requested
        // name. Any other result is converted with TestCaseConverter.
        return (testCaseRepositoryWrapper.getTestCase(event.name, event.profileCode))?.let {
            TestCaseConverter.map(it)
        } ?: throw TestCaseNotFoundStudioException(event.name)
    }

}
