/*
 * Port that deletes the user identified by the given login.
 */
package io.oblevik.studio.app.user.out.port

interface DeleteUserPort {
    fun handle(event: DeleteUserEvent)
}

data class DeleteUserEvent(val userLogin: String)
