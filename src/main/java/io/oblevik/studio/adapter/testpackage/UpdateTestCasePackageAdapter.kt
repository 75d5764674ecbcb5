/*
 * Replaces the test cases stored under an existing package name. handle throws
 * TestCasePackageNotFoundStudioException when no package has that name. Otherwise it converts
 * every test case to core form and saves the list under the same name.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.app.exception.TestCasePackageNotFoundStudioException
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackagePort

class UpdateTestCasePackageAdapter(
    private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper
) : UpdateTestCasePackagePort {

    override fun handle(event: UpdateTestCasePackageEvent) {
        // Without this check saveTestCasePackage would run for an unknown name, so an update could
        // not be told apart from a create.
        if (!testCasePackageTestRepositoryWrapper.exists(event.name))
            throw TestCasePackageNotFoundStudioException(event.name)

        val name = event.name
        val testCases = event.testCases.map { TestCaseConverter.map(it) }
        testCasePackageTestRepositoryWrapper.saveTestCasePackage(name, testCases)
    }
}
