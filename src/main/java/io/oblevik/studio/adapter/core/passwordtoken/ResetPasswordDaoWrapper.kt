/*
 * Adapts ResetPasswordDao to three operations: looking up a token by its value and status, saving
 * a changed token, and bulk-deleting tokens.
 */
package io.oblevik.studio.adapter.core.passwordtoken

import io.oblevik.common.security.dao.ResetPasswordDao
import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import java.time.LocalDateTime

class ResetPasswordDaoWrapper(private val resetPasswordDao: ResetPasswordDao) {

    /**
     * Returns null when no token has both this value and this status.
     */
    fun findByTokenAndStatus(token: String, status: ResetPasswordStatus): ResetPasswordToken? =
        resetPasswordDao.findByTokenAndStatus(token, status)

    /**
     * Persists the token through the DAO's save.
     */
    fun update(token: ResetPasswordToken) {
        resetPasswordDao.save(token)
    }

    /**
     * Deletes every token created before createdBefore, and also every CLOSED token whatever its
     * age, then returns how many the DAO reports deleted.
     */
    fun deleteOldTokens(createdBefore: LocalDateTime): Int =
        resetPasswordDao.deleteByCreateDateBeforeOrStatus(createdBefore, ResetPasswordStatus.CLOSED).size
}
