/*
 * Persists refresh tokens per login in the database. Each method resolves the login to a user and
 * delegates to the DAO wrapper, which limits all work to refresh tokens.
 */
package io.oblevik.studio.adapter.core.token

import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.common.security.domain.JwtToken
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import java.time.Instant
import org.springframework.scheduling.annotation.Scheduled

class RefreshTokenDbRepository(
    private val userManagementDaoWrapper: UserManagementDaoWrapper,
    private val jwtTokenDaoWrapper: JwtTokenDaoWrapper
) : RefreshTokenRepository {

    override fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant) {
        val user = userManagementDaoWrapper.findByLoginOrThrow(login)
        jwtTokenDaoWrapper.save(token, oldRefreshToken, expiredDate, user)

    }

    override fun exists(login: String, token: String): Boolean {
        val user = userManagementDaoWrapper.findByLoginOrThrow(login)
        // Loads every refresh token row of the user and compares the token strings. For example,
        // after put rotates a token, its old string is no longer stored, so asking for it returns
        // false.
        return jwtTokenDaoWrapper.findByUserId(user.id)
            .any { jwtToken -> isEqual(jwtToken, token) };
    }

    override fun deleteAll(login: String) {
        val user = userManagementDaoWrapper.findByLoginOrThrow(login)
        jwtTokenDaoWrapper.deleteAllByUserId(user.id)
    }

    private fun isEqual(jwtToken: JwtToken?, token: String): Boolean {
        return jwtToken?.token == token
    }

    @Scheduled(cron = "\${oblevik.security.jwt.refresh-token-lifetime.task-cron:0 0 1 * * SUN}") // every sunday at 1:00 AM
    fun deleteExpiredTokens() {
        jwtTokenDaoWrapper.deleteExpiredRefreshTokens()
    }
}
