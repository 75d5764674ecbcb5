/*
 * Port that creates a token of a given type for a user, with an expiration date.
 */
package io.oblevik.studio.app.token.out.port

import io.oblevik.studio.domain.token.TokenType
import java.time.LocalDateTime

interface CreateTokenPort {
    fun handle(event: CreateTokenEvent)
}

data class CreateTokenEvent(val expirationDate: LocalDateTime, val user: String, val type: TokenType)
