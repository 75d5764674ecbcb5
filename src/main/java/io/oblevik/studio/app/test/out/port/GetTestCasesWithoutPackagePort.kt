/*
 * Port that loads named test cases for a set of names; here the profile code is required.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface GetTestCasesWithoutPackagePort {
    fun handle(event: GetTestCasesWithoutPackageEvent): List<NamedTestCase>
}

data class GetTestCasesWithoutPackageEvent(val names: Set<String>, val profileCode: String)
