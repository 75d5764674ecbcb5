/*
 * Lists the available test cases as TestCaseDescriptor values. Each one holds the name and the
 * modifier, plus the modification date converted to LocalDateTime by DateTimeUtils.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.core.mp.api.dto.test.TestDescriptor
import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.test.out.port.GetTestCaseListEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseListPort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.test.TestCaseDescriptor

class GetTestCaseListAdapter(private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper) : GetTestCaseListPort {

    override fun handle(event: GetTestCaseListEvent): List<TestCaseDescriptor> =
        findAvailableTestCases().map { createTestCaseDescriptor(it) }

    /**
     * toSet drops entries that are equal under TestDescriptor equality. It keeps the first
     * occurrence and the wrapper's order, so a repeated entry yields a single descriptor.
     */
    private fun findAvailableTestCases() = testCaseRepositoryWrapper.findAvailableTestCases().toSet()

    private fun createTestCaseDescriptor(descriptor: TestDescriptor) =
        TestCaseDescriptor(descriptor.name, descriptor.modifiedBy, DateTimeUtils.toLocalDateTime(descriptor.modifiedDate))
}
