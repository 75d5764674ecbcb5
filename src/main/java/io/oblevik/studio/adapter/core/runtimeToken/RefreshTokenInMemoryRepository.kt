/*
 * Holds refresh tokens in memory, mapping each login to a list of token/expiry pairs so that one
 * login can hold several tokens. put swaps the presented old token for the new one, exists matches
 * the exact token string, and a cron job purges expired entries.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import org.springframework.scheduling.annotation.Scheduled

object RefreshTokenInMemoryRepository: RefreshTokenRepository {

    data class JWTToken(val token: String, val expiredDate: Instant)

    @Synchronized
    override fun put(
        login: String,
        oldRefreshToken: String?,
        token: String,
        expiredDate: Instant) {

        /**
         * A null oldRefreshToken matches no stored token, so the new token is simply appended.
         */
        store[login]?.removeIf { it.token == oldRefreshToken }
        store[login]?.add(JWTToken(token = token, expiredDate = expiredDate))
            ?: run { store[login] = mutableListOf(JWTToken(token = token, expiredDate = expiredDate)) }
    }

    @Synchronized
    override fun exists(login: String, token: String): Boolean =
        store[login]?.any{ it.token == token } ?: false

    override fun deleteAll(login: String) {
        store.remove(login)
    }

    private val store = ConcurrentHashMap<String, MutableList<JWTToken>>()

    @Scheduled(cron = "\${oblevik.security.jwt.refresh-token-lifetime.task-cron:0 0 1 * * SUN}")
    @Synchronized
    fun deleteExpiredTokens() {
        // Lists emptied by this purge stay in the map until deleteAll removes the login.
        store.forEach { it.value.removeIf { jwt -> jwt.expiredDate.isBefore(Instant.now()) } }
    }
}
