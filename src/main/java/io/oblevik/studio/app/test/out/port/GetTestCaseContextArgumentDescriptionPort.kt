/*
 * Port that returns a context argument's description by code; the result is nullable.
 */
package io.oblevik.studio.app.test.out.port

interface GetTestCaseContextArgumentDescriptionPort {
    fun handle(event: GetTestCaseContextArgumentDescriptionEvent): String?
}

data class GetTestCaseContextArgumentDescriptionEvent(val code: String, val profileCode: String?)
