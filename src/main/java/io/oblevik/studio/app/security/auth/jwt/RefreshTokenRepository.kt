package io.oblevik.studio.app.security.auth.jwt

import java.time.Instant

/** The refresh tokens given out to users at sign-in, kept until they expire or the user signs out. */
interface RefreshTokenRepository {
    fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant)

    fun exists(login: String, token: String): Boolean

    fun deleteAll(login: String)
}
