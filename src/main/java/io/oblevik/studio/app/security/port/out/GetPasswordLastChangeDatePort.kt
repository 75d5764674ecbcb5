/*
 * Port answering when a user's password was last changed; the answer may be null.
 */
package io.oblevik.studio.app.security.port.out

import java.time.LocalDateTime

interface GetPasswordLastChangeDatePort {
    fun handle(event: GetPasswordLastChangeDateEvent): LocalDateTime?
}

data class GetPasswordLastChangeDateEvent(val userLogin: String)
