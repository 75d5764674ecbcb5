/*
 * Stores and cleans up refresh tokens through the library DAO, always with type REFRESH_TOKEN.
 * save rotates a token: it rewrites the row holding the old token in place, or inserts a new row
 * when there is no old token or it cannot be found. Every public method runs in a transaction.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.transaction.annotation.Transactional
import pl.decerto.hyperon.common.security.dao.JwtTokenDao
import pl.decerto.hyperon.common.security.domain.JwtToken
import pl.decerto.hyperon.common.security.domain.SystemUserJPA
import pl.decerto.hyperon.common.security.domain.TokenType.REFRESH_TOKEN
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

@Transactional
class JwtTokenDaoWrapper(
    private val jwtTokenDao: JwtTokenDao
) {

    fun findByUserId(userId: Int): MutableList<JwtToken> = jwtTokenDao.findRefreshToken(userId)

    fun save(token: String, oldToken: String?, expirationDate: Instant, user: SystemUserJPA) {
        // When oldToken is null, the elvis branch inserts. When it is non-null but unknown,
        // findToken logs a warning and the else branch inserts as well.
        oldToken?.let {
            val savedToken = findToken(oldToken)

            if (savedToken != null) {
                updateToken(token, expirationDate, savedToken)
            } else {
                createToken(token, expirationDate, user)
            }
        } ?: createToken(token, expirationDate, user)
    }

    fun deleteExpiredRefreshTokens() {
        jwtTokenDao.deleteExpiredRefreshTokens()
    }

    fun deleteAllByUserId(userId: Int) {
        jwtTokenDao.deleteAllByUserIdAndTokenType(userId, REFRESH_TOKEN)
    }

    private fun findToken(oldToken: String): JwtToken? {
        return jwtTokenDao.findByTokenAndTokenType(oldToken, REFRESH_TOKEN).also {
            if (it == null) {
                logger.warn { "Old token not found. New one will be created." }
            }
        }
    }

    /**
     * No DAO save follows, so the new values reach the database only because the entity is managed
     * within save's transaction.
     */
    private fun updateToken(token: String, expirationDate: Instant, jwtToken: JwtToken) {
        jwtToken.token = token
        jwtToken.createDate = LocalDateTime.now()
        // Converted with the JVM default zone, so the stored local time depends on the server: an
        // instant at 00:00 UTC is stored as 01:00 on a UTC+1 host.
        jwtToken.expirationDate = LocalDateTime.ofInstant(expirationDate, ZoneId.systemDefault())
    }

    private fun createToken(token: String, expirationDate: Instant, user: SystemUserJPA) {
        jwtTokenDao.save(createJwtToken(token, user, expirationDate))
    }

    private fun createJwtToken(token: String, user: SystemUserJPA, expirationDate: Instant): JwtToken {
        val jwtToken = JwtToken()
        jwtToken.token = token
        jwtToken.tokenType = REFRESH_TOKEN
        jwtToken.user = user
        jwtToken.createDate = LocalDateTime.now()
        jwtToken.expirationDate = LocalDateTime.ofInstant(expirationDate, ZoneId.systemDefault())
        return jwtToken
    }

    companion object {
        
        private val logger = KotlinLogging.logger { }
    }
}
