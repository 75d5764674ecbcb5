/*
 * Port that updates a test case from the NamedTestCase passed whole.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface UpdateTestCasePort {
    fun handle(event: UpdateTestCaseEvent)
}

data class UpdateTestCaseEvent(val testCase: NamedTestCase)
