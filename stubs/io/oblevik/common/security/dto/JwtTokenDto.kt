// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dto

import io.oblevik.common.security.domain.TokenType
import java.time.LocalDateTime

data class JwtTokenDto(
    val id: Int,
    val token: String,
    val createDate: LocalDateTime,
    val expirationDate: LocalDateTime,
    val userLogin: String,
    val tokenType: TokenType
)
