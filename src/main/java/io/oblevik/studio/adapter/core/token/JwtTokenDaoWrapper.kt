/*
 * Stores and queries refresh tokens through the JWT token DAO, and limits every lookup and delete
 * to the refresh token type. A save either rewrites the row that held the previous token or
 * inserts a new row, so a rotated token keeps its row. Expiration instants are stored as local
 * date-times in the system default zone, the same zone used for the creation timestamp.
 */
package io.oblevik.studio.adapter.core.token

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.dao.JwtTokenDao
import io.oblevik.common.security.domain.JwtToken
import io.oblevik.common.security.domain.SystemUserJPA
import io.oblevik.common.security.domain.TokenType
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.jvm.optionals.getOrElse
import org.springframework.transaction.annotation.Transactional

@Transactional
open class JwtTokenDaoWrapper(private val jwtTokenDao: JwtTokenDao) {

    fun findByUserId(userId: Int): List<JwtToken> {
        return jwtTokenDao.findTokens(userId, TokenType.REFRESH_TOKEN);
    }

    fun save(token: String, oldToken: String?, expirationDate: Instant, user: SystemUserJPA) {
        // A null oldToken skips the lookup. For example, a first login passes null and goes to
        // createToken, and a refresh whose old token has no row logs a warning and also creates a
        // new row.
        val oldJwtTokenFound = oldToken?.let { findToken(it) };
        if (oldJwtTokenFound != null)
            updateToken(token, expirationDate, oldJwtTokenFound)
        else
            createToken(token, expirationDate, user)
    }

    fun deleteExpiredRefreshTokens() {
        jwtTokenDao.deleteExpiredTokens(TokenType.REFRESH_TOKEN)
    }

    fun deleteAllByUserId(userId: Int) {
        jwtTokenDao.deleteAllByUserIdAndTokenType(userId, TokenType.REFRESH_TOKEN)
    }

    private fun findToken(token: String): JwtToken? {
        // When several rows hold the same token, the one with the highest id is chosen.
        return jwtTokenDao.findFirstByTokenAndTokenTypeOrderByIdDesc(token, TokenType.REFRESH_TOKEN)
            .getOrElse {
                logger.warn { "Old token not found. New one will be created." }
                null
            }
    }

    /**
     * Keeps the row's id, type and user and calls no DAO method, so the new values are written
     * only through the transaction declared on the class.
     */
    private fun updateToken(token: String, expirationDate: Instant, jwtToken: JwtToken) {
        jwtToken.apply {
            this.token = token
            this.createDate = LocalDateTime.now()
            this.expirationDate = LocalDateTime.ofInstant(expirationDate, ZoneId.systemDefault())
        }
    }

    private fun createToken(token: String, expirationDate: Instant, user: SystemUserJPA) {
        jwtTokenDao.save(createJwtToken(token, user, expirationDate));
    }

    private fun createJwtToken(
        token: String?,
        user: SystemUserJPA,
        expirationDate: Instant
    ): JwtToken {
        return JwtToken().apply {
            this.token = token;
            this.tokenType = TokenType.REFRESH_TOKEN
            this.user = user;
            this.createDate = LocalDateTime.now()
            this.expirationDate = LocalDateTime.ofInstant(expirationDate, ZoneId.systemDefault());
        }
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }

}
