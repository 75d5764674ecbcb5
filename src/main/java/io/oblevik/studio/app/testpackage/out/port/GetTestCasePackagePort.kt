/*
 * Port that loads one test case package by name within a required profile.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.TestCasePackage

interface GetTestCasePackagePort {
    fun handle(event: GetTestCasePackageEvent): TestCasePackage
}

data class GetTestCasePackageEvent(val name: String, val profileCode: String)
