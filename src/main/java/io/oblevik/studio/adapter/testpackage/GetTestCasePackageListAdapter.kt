/*
 * Lists all available test-case packages as summaries without loading their test cases. Each
 * repository descriptor becomes a TestCasePackage carrying id, name, modifier, modification time
 * and case count, and testCases is not passed.
 */
package io.oblevik.studio.adapter.testpackage

import io.oblevik.core.mp.api.dto.test.TestCasePackageDescriptor
import io.oblevik.studio.adapter.core.test.TestCasePackageTestRepositoryWrapper
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListPort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.test.TestCasePackage

class GetTestCasePackageListAdapter(private val testCasePackageTestRepositoryWrapper: TestCasePackageTestRepositoryWrapper) :
    GetTestCasePackageListPort {

    override fun handle(event: GetTestCasePackageListEvent): List<TestCasePackage> =
        testCasePackageTestRepositoryWrapper.getAvailableTestCasePackages().map { toTestCasePackage(it) }


    /**
     * Unlike the single-package adapter, testCasesCount is taken from the descriptor, because no
     * cases are fetched here to count.
     */
    private fun toTestCasePackage(descriptor: TestCasePackageDescriptor): TestCasePackage =
        TestCasePackage(
            id = descriptor.id,
            name = descriptor.name,
            modifiedBy = descriptor.modifiedBy,
            modifiedDate = DateTimeUtils.toLocalDateTime(descriptor.modifiedDate),
            testCasesCount = descriptor.testCasesCount
        )
}
