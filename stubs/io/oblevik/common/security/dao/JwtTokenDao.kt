// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.JwtToken
import io.oblevik.common.security.domain.TokenType
import java.time.LocalDateTime
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/** The tokens' table. What it hands out is the stored row itself: a change to it is kept, as in a transaction. */
@Component
class JwtTokenDao {

    private val tokens = ConcurrentHashMap<Int, JwtToken>()
    private val ids = AtomicInteger()

    fun save(token: JwtToken): JwtToken {
        if (token.id == 0) token.id = ids.incrementAndGet()
        tokens[token.id] = token
        return token
    }

    fun findTokens(userId: Int, tokenType: TokenType): List<JwtToken> =
        tokens.values.filter { it.user.id == userId && it.tokenType == tokenType }.sortedBy { it.id }

    fun findFirstByTokenAndTokenTypeOrderByIdDesc(token: String, tokenType: TokenType): Optional<JwtToken> =
        Optional.ofNullable(tokens.values.filter { it.token == token && it.tokenType == tokenType }.maxByOrNull { it.id })

    fun findByTokenTypeIn(tokenTypes: Set<TokenType>): List<JwtToken> =
        tokens.values.filter { it.tokenType in tokenTypes }.sortedBy { it.id }

    fun deleteExpiredTokens(tokenType: TokenType) {
        val now = LocalDateTime.now()
        tokens.values.removeIf { it.tokenType == tokenType && it.expirationDate.isBefore(now) }
    }

    fun deleteAllByUserIdAndTokenType(userId: Int, tokenType: TokenType) {
        tokens.values.removeIf { it.user.id == userId && it.tokenType == tokenType }
    }

    fun deleteByTokenInAndTokenTypeIn(values: List<String>, tokenTypes: Set<TokenType>) {
        tokens.values.removeIf { it.token in values && it.tokenType in tokenTypes }
    }
}
