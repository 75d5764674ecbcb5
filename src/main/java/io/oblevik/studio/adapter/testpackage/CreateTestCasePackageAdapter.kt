/*
 * Stores a new test-case package under the event's name, converting each test case to the
 * repository's form with TestCaseConverter, and refuses names already taken.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.app.exception.TestCasePackageAlreadyExistsStudioException
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackagePort

class CreateTestCasePackageAdapter(private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper) :
    CreateTestCasePackagePort {
    override fun handle(event: CreateTestCasePackageEvent) {
        // Checking first means a taken name fails with TestCasePackageAlreadyExistsStudioException
        // before any conversion or write happens.
        if (testCasePackageTestRepositoryWrapper.exists(event.name)) {
            throw TestCasePackageAlreadyExistsStudioException(event.name)
        }
        // An empty test-case list still saves a package with no cases.
        testCasePackageTestRepositoryWrapper.saveTestCasePackage(event.name, event.testCases.map { TestCaseConverter.map(it) })
    }
}
