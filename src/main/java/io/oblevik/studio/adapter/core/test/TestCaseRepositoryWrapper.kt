/*
 * Delegates single test case operations to the TestRepository, turning names into sets where the
 * repository expects them.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.api.dto.test.TestDescriptor
import io.oblevik.core.mp.service.test.TestRepository
import io.oblevik.core.mp.test.TestCase

class TestCaseRepositoryWrapper(private val testRepository: TestRepository) {

    fun getTestCase(name: String, profileCode: String?): TestCase? {
        // Queries with a set holding one name and takes the first match, giving null when no test
        // case has that name.
        return testRepository.getTestCasesByNameIn(setOf(name), profileCode).firstOrNull()
    }

    fun deleteTestCases(names: MutableList<String>) {
        // Converting to a set drops duplicate names before deletion.
        testRepository.deleteTestCaseBundlesByNameIn(names.toSet())
    }

    fun updateTestCase(testCase: TestCase) {
        // Does the same as createTestCase, since both go through saveTestCase.
        return testRepository.saveTestCase(testCase)
    }

    fun getTestCasesWithoutPackage(names: Set<String>, profileCode: String): MutableList<TestCase> {
        return testRepository.getTestCasesByNameIn(names, profileCode)
    }

    fun findAvailableTestCases(): List<TestDescriptor> {
        return testRepository.availableTestCases
    }

    fun createTestCase(testCase: TestCase) {
        testRepository.saveTestCase(testCase)
    }

    fun existsTestCaseWithName(name: String): Boolean {
        return testRepository.existsTestCaseWithName(name)
    }
}
