/*
 * Port that takes an e-mail address and answers a String result.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface CreateActiveResetPasswordTokenPort {
    fun handle(event: CreateActiveResetPasswordTokenEvent): String
}

data class CreateActiveResetPasswordTokenEvent(val email: String)
