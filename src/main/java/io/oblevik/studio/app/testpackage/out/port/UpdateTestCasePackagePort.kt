/*
 * Port that updates the package of the given name with the given list of test cases.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface UpdateTestCasePackagePort {
    fun handle(event: UpdateTestCasePackageEvent)
}

data class UpdateTestCasePackageEvent(val name: String, val testCases: List<NamedTestCase>)
