/*
 * Handles a delete-test-case event by asking the repository wrapper to delete a one-element list
 * that holds the event's name.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.studio.adapter.core.test.TestCaseRepositoryWrapper
import io.oblevik.studio.app.test.out.port.DeleteTestCaseEvent
import io.oblevik.studio.app.test.out.port.DeleteTestCasePort

class DeleteTestCaseAdapter(
    private val testCaseRepositoryWrapper: TestCaseRepositoryWrapper
) : DeleteTestCasePort {

    override fun handle(event: DeleteTestCaseEvent) {
        testCaseRepositoryWrapper.deleteTestCases(mutableListOf(event.name))
    }
}
