// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/** The reset password tokens' table; hands out the stored rows themselves. */
@Component
class ResetPasswordDao {

    private val tokens = ConcurrentHashMap<Int, ResetPasswordToken>()
    private val ids = AtomicInteger()

    fun findByTokenAndStatus(token: String, status: ResetPasswordStatus): ResetPasswordToken? =
        tokens.values.firstOrNull { it.token == token && it.status == status }

    fun findByEmailAndStatus(email: String, status: ResetPasswordStatus): ResetPasswordToken? =
        tokens.values.firstOrNull { it.email.equals(email, ignoreCase = true) && it.status == status }

    fun findByStatus(status: ResetPasswordStatus): List<ResetPasswordToken> =
        tokens.values.filter { it.status == status }.sortedBy { it.id }

    fun save(token: ResetPasswordToken): ResetPasswordToken {
        if (token.id == 0) token.id = ids.incrementAndGet()
        tokens[token.id] = token
        return token
    }

    /** Deletes the tokens made before [date] and those in [status]; answers the deleted ones. */
    fun deleteByCreateDateBeforeOrStatus(date: LocalDateTime, status: ResetPasswordStatus): List<ResetPasswordToken> =
        tokens.values.filter { it.createDate.isBefore(date) || it.status == status }
            .onEach { tokens.remove(it.id) }
}
