/*
 * Port that creates a test case from a NamedTestCase passed whole.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface CreateTestCasePort {
    fun handle(event: CreateTestCaseEvent)
}

data class CreateTestCaseEvent(val testCase: NamedTestCase)
