/*
 * Port that lists test case descriptors; its event class carries no fields.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.TestCaseDescriptor

interface GetTestCaseListPort {
    fun handle(event: GetTestCaseListEvent): List<TestCaseDescriptor>
}

class GetTestCaseListEvent
