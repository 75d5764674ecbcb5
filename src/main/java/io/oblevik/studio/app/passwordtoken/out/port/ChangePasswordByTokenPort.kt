package io.oblevik.studio.app.passwordtoken.out.port

/** Sets the password of the user an active token was made for; answers the user's login. */
interface ChangePasswordByTokenPort {
    fun handle(event: ChangePasswordByTokenEvent): String
}

data class ChangePasswordByTokenEvent(val token: String, val newPassword: String)
