/*
 * Persists refresh tokens in the database behind RefreshTokenRepository. Each operation first
 * resolves the login to a user through findByLoginOrThrow, then delegates to the DAO wrapper by
 * user or user id.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import org.springframework.scheduling.annotation.Scheduled
import pl.decerto.hyperon.common.security.domain.JwtToken
import java.time.Instant

class RefreshTokenDbRepository(
    private val userManagementDaoWrapper: UserManagementDaoWrapper,
    private val jwtTokenDaoWrapper: JwtTokenDaoWrapper
) : RefreshTokenRepository {

    override fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant) {
        val user = userManagementDaoWrapper.findByLoginOrThrow(login)
        jwtTokenDaoWrapper.save(token, oldRefreshToken, expiredDate, user)
    }

    override fun exists(login: String, token: String): Boolean {
        // Loads every refresh token of the user and compares the strings in memory, so the cost
        // grows with the number of stored tokens.
        return userManagementDaoWrapper.findByLoginOrThrow(login).let { user ->
            jwtTokenDaoWrapper.findByUserId(user.id).any { isEqual(it, token) }
        }
    }

    override fun deleteAll(login: String) {
        userManagementDaoWrapper.findByLoginOrThrow(login).let { user ->
            jwtTokenDaoWrapper.deleteAllByUserId(user.id)
        }
    }

    private fun isEqual(jwtToken: JwtToken?, token: String): Boolean {
        return jwtToken != null && jwtToken.token == token
    }

    /**
     * Purges expired tokens on the cron from the property, which defaults to 01:00 every Sunday
     * (fields: seconds, minutes, hours, day, month, weekday).
     */
    @Scheduled(cron = "\${oblevik.security.jwt.refresh-token-lifetime.task-cron:0 0 1 * * SUN}")
    fun deleteExpiredTokens() {
        jwtTokenDaoWrapper.deleteExpiredRefreshTokens()
    }
}
