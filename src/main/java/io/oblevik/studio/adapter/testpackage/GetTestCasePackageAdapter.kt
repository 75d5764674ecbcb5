/*
 * Loads one test-case package by name for a given profile, together with its converted test cases.
 * The descriptor is found by name, and its id then fetches that profile's test cases, which are
 * converted to NamedTestCase. The package's count comes from the size of that converted list
 * rather than from the descriptor.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.core.mp.api.dto.test.TestCasePackageDescriptor
import io.oblevik.studio.adapter.common.converters.TestCaseConverter
import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.app.exception.TestCasePackageNotFoundStudioException
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackagePort
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCasePackage
import java.time.ZoneId

class GetTestCasePackageAdapter(private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper) :
    GetTestCasePackagePort {
    override fun handle(event: GetTestCasePackageEvent): TestCasePackage {
        // The elvis catches only a null descriptor, because createGetTestCasePackage always builds
        // a package; an unknown name throws TestCasePackageNotFoundStudioException.
        return testCasePackageTestRepositoryWrapper.findTestCasePackageDescriptor(event.name)
            ?.let { createGetTestCasePackage(it, event.profileCode) } ?: throw TestCasePackageNotFoundStudioException(
            event.name
        )
    }

    private fun createGetTestCasePackage(descriptor: TestCasePackageDescriptor, profileCode: String) =
        getTestCases(descriptor, profileCode).let {
            TestCasePackage(
                id = descriptor.id,
                name = descriptor.name,
                modifiedBy = descriptor.modifiedBy,
                modifiedDate = descriptor.modifiedDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),
                testCasesCount = it.size.toLong(),
                testCases = it
            )
        }

    private fun getTestCases(descriptor: TestCasePackageDescriptor, profileCode: String): List<NamedTestCase> =
        testCasePackageTestRepositoryWrapper.getTestCaseListForPackage(descriptor.id, profileCode)
            .map { TestCaseConverter.map(it) }
}
