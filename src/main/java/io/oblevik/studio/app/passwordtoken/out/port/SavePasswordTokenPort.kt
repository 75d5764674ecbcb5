/*
 * Port that takes only an e-mail address and answers nothing.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface SavePasswordTokenPort {
    fun handle(event: SavePasswordTokenEvent)
}

data class SavePasswordTokenEvent(val email: String)
