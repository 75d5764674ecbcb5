package io.oblevik.studio.app.passwordtoken.out.port

/** Marks a new token active once its e-mail is sent. */
interface SetPasswordTokenActivePort {
    fun handle(event: SetPasswordTokenActiveEvent)
}

data class SetPasswordTokenActiveEvent(val token: String)
