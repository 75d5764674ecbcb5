package io.oblevik.studio.domain.token

import java.time.LocalDateTime

/** A runtime REST token given to [userLogin], valid until [expirationDate]. */
data class RuntimeToken(
    val id: Int,
    val token: String,
    val createDate: LocalDateTime,
    val expirationDate: LocalDateTime,
    val userLogin: String
)
