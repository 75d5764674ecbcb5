/*
 * Adapts the shared JWT token service to the studio's own token model and exposes only runtime
 * REST and studio integration tokens. Queries pass a set of types to the service and convert each
 * returned DTO into a studio Token or RuntimeToken. Creation first translates the studio enum into
 * the service enum. The two private converters handle the mapping in each direction.
 */
package io.oblevik.studio.adapter.core.token

import io.oblevik.common.security.domain.TokenType
import io.oblevik.common.security.dto.JwtTokenDto
import io.oblevik.common.security.domain.JwtToken
import io.oblevik.common.security.jwt.JwtTokenService
import io.oblevik.studio.domain.token.RuntimeToken
import io.oblevik.studio.domain.token.Token
import java.time.LocalDateTime

class JwtTokenServiceWrapper(
    private val jwtTokenService: JwtTokenService,
) {

    companion object {
        /**
         * Both the listing and the deletion filter by this set, so deleteRuntimeTokens can also
         * remove integration tokens.
         */
        private val SUPPORTED_TOKEN_TYPES = setOf(TokenType.RUNTIME_REST_TOKEN, TokenType.STUDIO_INTEGRATION_TOKEN)
    }

    fun getAllTokens(): List<Token> {
        return jwtTokenService.getAllJwtTokens(SUPPORTED_TOKEN_TYPES).map { map(it) }
    }

    fun createToken(expirationDate: LocalDateTime, user: String, tokenType: io.oblevik.studio.domain.token.TokenType): JwtToken {
        return jwtTokenService.createJwtToken(toServiceType(tokenType), expirationDate, user);
    }

    fun getAllRuntimeTokens(): List<RuntimeToken> =
        jwtTokenService.getAllJwtTokens(setOf(TokenType.RUNTIME_REST_TOKEN))
            .map { RuntimeToken(it.id, it.token, it.createDate, it.expirationDate, it.userLogin) }

    fun createRuntimeToken(expirationDate: LocalDateTime, user: String): JwtToken =
        jwtTokenService.createJwtToken(TokenType.RUNTIME_REST_TOKEN, expirationDate, user)

    fun deleteRuntimeTokens(tokens: List<String>) {
        jwtTokenService.removeJwtTokenByTokens(tokens, SUPPORTED_TOKEN_TYPES);
    }

    private fun map(token: JwtTokenDto): Token {
        return Token(token.id, token.token, token.createDate, token.expirationDate, token.userLogin,
            toStudioType(token.tokenType))
    }

    private fun toStudioType(tokenType: TokenType): io.oblevik.studio.domain.token.TokenType {
        // This branch is reached only if the service returns a type outside the requested set.
        return when (tokenType) {
            TokenType.RUNTIME_REST_TOKEN -> io.oblevik.studio.domain.token.TokenType.RUNTIME_REST_TOKEN
            TokenType.STUDIO_INTEGRATION_TOKEN -> io.oblevik.studio.domain.token.TokenType.STUDIO_INTEGRATION_TOKEN
            else -> throw IllegalArgumentException("Unsupported token type: $tokenType")
        }
    }

    private fun toServiceType(tokenType: io.oblevik.studio.domain.token.TokenType):TokenType {
        // There is no else branch, so this when must stay exhaustive over the studio type; adding
        // a constant there fails compilation until it is mapped here.
        return when (tokenType) {
            io.oblevik.studio.domain.token.TokenType.RUNTIME_REST_TOKEN -> TokenType.RUNTIME_REST_TOKEN
            io.oblevik.studio.domain.token.TokenType.STUDIO_INTEGRATION_TOKEN -> TokenType.STUDIO_INTEGRATION_TOKEN
        }
    }

}
