/*
 * Port that deletes several test cases in one call, by name.
 */
package io.oblevik.studio.app.test.out.port

interface DeleteTestCasesPort {
    fun handle(event: DeleteTestCasesEvent)
}

data class DeleteTestCasesEvent(val names: MutableList<String>)
