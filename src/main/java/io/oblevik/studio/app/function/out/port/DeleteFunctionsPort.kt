/*
 * Deletes the functions with the listed codes from a profile.
 */
package io.oblevik.studio.app.function.out.port

interface DeleteFunctionsPort {
    fun handle(event: DeleteFunctionsEvent)
}

data class DeleteFunctionsEvent(val codes: List<String>, val profileCode: String?)
