/*
 * Deletes test cases by passing the event's names straight to the repository wrapper, with no
 * checks or conversion here.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.test.out.port.DeleteTestCasesEvent
import io.oblevik.studio.app.test.out.port.DeleteTestCasesPort

class DeleteTestCasesAdapter(private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper): DeleteTestCasesPort {

    override fun handle(event: DeleteTestCasesEvent) {
        testCaseRepositoryWrapper.deleteTestCases(event.names)
    }
}
