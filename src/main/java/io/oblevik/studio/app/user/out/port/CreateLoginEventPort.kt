/*
 * Port that records a login attempt for a user as SUCCESS or FAILURE.
 */
package io.oblevik.studio.app.user.out.port

interface CreateLoginEventPort {
    fun handle(event: CreateLoginEvent)
}

data class CreateLoginEvent(val userLogin: String, val type: LoginEventType)

enum class LoginEventType { SUCCESS, FAILURE }
