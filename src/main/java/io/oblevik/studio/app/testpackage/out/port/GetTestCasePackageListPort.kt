/*
 * Port that lists test case packages; its event class carries no fields.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.TestCasePackage

interface GetTestCasePackageListPort {
    fun handle(event: GetTestCasePackageListEvent): List<TestCasePackage>
}

class GetTestCasePackageListEvent
