package io.oblevik.studio.domain.token

import java.time.LocalDateTime

/** A token given to [userLogin], valid until [expirationDate]. */
data class Token(
    val id: Int,
    val token: String,
    val createDate: LocalDateTime,
    val expirationDate: LocalDateTime,
    val userLogin: String,
    val type: TokenType
)
