/*
 * Port that sets a new password for the user with the given login.
 */
package io.oblevik.studio.app.user.out.port

interface ChangeUserPasswordPort {
    fun handle(event: ChangeUserPasswordEvent)
}

data class ChangeUserPasswordEvent(val userLogin: String, val newPassword: String)
