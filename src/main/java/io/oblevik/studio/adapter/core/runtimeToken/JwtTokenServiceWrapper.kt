/*
 * Adapts the library JWT token service for runtime tokens. Listing converts each DTO into a domain
 * RuntimeToken, while creation returns the library entity unchanged.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import io.oblevik.studio.domain.token.RuntimeToken
import pl.decerto.hyperon.common.security.domain.JwtToken
import pl.decerto.hyperon.common.security.domain.TokenType.RUNTIME_REST_TOKEN
import pl.decerto.hyperon.common.security.dto.JwtTokenDto
import pl.decerto.hyperon.common.security.jwt.JwtTokenService
import java.time.LocalDateTime

class JwtTokenServiceWrapper(
    private val jwtTokenService: JwtTokenService
) {
    fun getAllRuntimeTokens(): List<RuntimeToken> = jwtTokenService.getAllJwtTokens().map { map(it) }

    fun createRuntimeToken(expirationDate: LocalDateTime, user: String): JwtToken = jwtTokenService.createJwtToken(expirationDate, user)

    fun deleteRuntimeTokens(tokens: List<String>) {
        // Deletion is limited to runtime tokens by passing RUNTIME_REST_TOKEN together with the
        // token strings.
        jwtTokenService.removeJwtTokenByTokens(tokens, RUNTIME_REST_TOKEN)
    }

    /**
     * Copies fields by position, so the argument order must match the RuntimeToken constructor.
     */
    private fun map(token: JwtTokenDto): RuntimeToken = RuntimeToken(token.id, token.token, token.createDate, token.expirationDate, token.userLogin)
}
