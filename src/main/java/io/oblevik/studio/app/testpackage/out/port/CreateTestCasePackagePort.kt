/*
 * Port that creates a named test case package from a list of test cases.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface CreateTestCasePackagePort {
    fun handle(event: CreateTestCasePackageEvent)
}

data class CreateTestCasePackageEvent(val name: String, val testCases: List<NamedTestCase>)
