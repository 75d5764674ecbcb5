// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

import java.time.LocalDateTime

enum class TokenType { REFRESH_TOKEN, RUNTIME_REST_TOKEN, STUDIO_INTEGRATION_TOKEN }

/** A token given to a user, as its table row. */
class JwtToken {
    var id: Int = 0
    var token: String? = null
    lateinit var tokenType: TokenType
    lateinit var user: SystemUserJPA
    lateinit var createDate: LocalDateTime
    lateinit var expirationDate: LocalDateTime
}
