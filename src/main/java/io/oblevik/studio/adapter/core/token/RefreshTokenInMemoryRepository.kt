/*
 * Keeps refresh tokens in process memory as a list per login, so they are lost on restart and not
 * shared between instances.
 */
package io.oblevik.studio.adapter.core.token

import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import org.springframework.scheduling.annotation.Scheduled

object RefreshTokenInMemoryRepository : RefreshTokenRepository {

    /**
     * The lists are plain mutable lists, so the methods that change or read them are synchronized
     * on this object; deleteAll only removes the map entry.
     */
    private val store = ConcurrentHashMap<String, MutableList<JWTToken>>()

    @Synchronized
    override fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant) {
        val loginTokens = store[login]
        // The previous token is dropped before the new one is added. A null old token matches
        // nothing, and an unknown login gets a new single-entry list.
        loginTokens?.removeIf { t -> t.token == oldRefreshToken }
        loginTokens?.add(JWTToken(token, expiredDate)) ?: store.put(login, mutableListOf(JWTToken(token, expiredDate)))
    }

    @Synchronized
    override fun exists(login: String, token: String): Boolean {
        return store[login]?.any { t -> t.token == token } ?: false
    }

    override fun deleteAll(login: String) {
        store.remove(login)
    }

    data class JWTToken(
        val token: String,
        val expiredDate: Instant,
    )

    @Scheduled(cron = "\${oblevik.security.jwt.refresh-token-lifetime.task-cron:0 0 1 * * SUN}") // every sunday at 1:00 AM
    @Synchronized
    fun deleteExpiredTokens() {
        store.entries.forEach {
            it.value.removeIf { t -> t.expiredDate.isBefore(Instant.now()) }
        }
    }
}
