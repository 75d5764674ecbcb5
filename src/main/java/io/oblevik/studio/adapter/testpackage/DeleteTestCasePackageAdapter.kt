/*
 * Deletes a test-case package by name: it looks up the package descriptor by that name and, when
 * one is found, deletes it by the descriptor's numeric id.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackagePort

class DeleteTestCasePackageAdapter(private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper) :
    DeleteTestCasePackagePort {
    override fun handle(event: DeleteTestCasePackageEvent) {
        // A name with no package is ignored silently and nothing is thrown, unlike the get
        // adapter, which throws for a missing descriptor.
        findTestCasePackage(event)?.let { delete(it.id) }
    }

    private fun findTestCasePackage(event: DeleteTestCasePackageEvent) =
        testCasePackageTestRepositoryWrapper.findTestCasePackageDescriptor(event.name)

    private fun delete(id: Int) {
        testCasePackageTestRepositoryWrapper.deleteTestCasePackage(id)
    }
}
