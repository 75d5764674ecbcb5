/*
 * Fetches the test cases named in the event, for the given profile code, through the repository
 * wrapper. Each one is converted with TestCaseConverter into a domain NamedTestCase.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.test.out.port.GetTestCasesWithoutPackageEvent
import io.oblevik.studio.app.test.out.port.GetTestCasesWithoutPackagePort
import io.oblevik.studio.domain.test.NamedTestCase

class GetTestCaseWithoutPackageAdapter(private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper): GetTestCasesWithoutPackagePort {

    override fun handle(event: GetTestCasesWithoutPackageEvent): List<NamedTestCase> {
        // The mapping keeps the wrapper's order and count, and an empty result from the wrapper
        // gives an empty list.
        return testCaseRepositoryWrapper.getTestCasesWithoutPackage(event.names, event.profileCode).map { TestCaseConverter.map(it) }
    }
}
