/*
 * Port that loads one NamedTestCase by name; the profile code may be null.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface GetTestCasePort {
    fun handle(event: GetTestCaseEvent): NamedTestCase
}

data class GetTestCaseEvent(val name: String, val profileCode: String?)
