/*
 * Passes test package operations straight to the TestRepository: listing, lookup by name or id,
 * saving, existence checks and removal.
 */
package io.oblevik.studio.adapter.core.test

import io.oblevik.core.mp.api.dto.test.TestCasePackageDescriptor
import io.oblevik.core.mp.service.test.TestRepository
import io.oblevik.core.mp.test.TestCase

class TestCasePackageTestRepositoryWrapper(private val testRepository: TestRepository) {

    fun getAvailableTestCasePackages(): List<TestCasePackageDescriptor> {
        return testRepository.availableTestPackages
    }

    fun findTestCasePackageDescriptor(name: String): TestCasePackageDescriptor? {
        // Fetches the full package list on each call and returns the first descriptor whose name
        // matches exactly, or null if none does.
        return this.getAvailableTestCasePackages().find { e -> e.name == name }
    }

    fun getTestCaseListForPackage(id: Int, profileCode: String?): List<TestCase> {
        // The profile code is passed on unchanged and may be null.
        return testRepository.getTestPackageById(id, profileCode)
    }

    fun saveTestCasePackage(name: String, tests: List<TestCase>) {
        testRepository.saveTestPackage(name, tests)
    }

    fun exists(name: String): Boolean {
        return this.testRepository.existsTestPackageWithName(name)
    }

    fun deleteTestCasePackage(id: Int) {
        this.testRepository.removeTestPackage(id)
    }
}
