/*
 * Port that deletes one test case, identified by its name.
 */
package io.oblevik.studio.app.test.out.port

interface DeleteTestCasePort {
    fun handle(event: DeleteTestCaseEvent)
}

data class DeleteTestCaseEvent(val name: String)
