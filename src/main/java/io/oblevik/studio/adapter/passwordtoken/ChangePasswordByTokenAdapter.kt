/*
 * Completes a password reset from a token. The token must be ACTIVE and under an hour old, its
 * email must name an existing user, and the new password must pass the history check. An
 * unactivated user is then activated, the password is recorded and changed, the token is closed,
 * and the user's login is returned. Failures in token lookup, expiry or user lookup all throw the
 * same InvalidResetPasswordTokenException.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import io.oblevik.common.security.domain.SystemUserJPA
import io.oblevik.common.security.domain.UserStatus
import io.oblevik.studio.adapter.core.passwordtoken.ResetPasswordDaoWrapper
import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.security.PasswordHistoryService
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenPort
import java.time.LocalDateTime
import org.springframework.transaction.annotation.Transactional

@Transactional
class ChangePasswordByTokenAdapter(
    private val resetPasswordDaoWrapper: ResetPasswordDaoWrapper,
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val userManagementDaoWrapper: UserManagementDaoWrapper,
    private val passwordHistoryService: PasswordHistoryService,
) : ChangePasswordByTokenPort {

    override fun handle(event: ChangePasswordByTokenEvent): String {
        val dbToken = findTokenJpaOrThrow(event.token)
        val email = dbToken.email
        val user = findUserOrThrow(email)
        // Runs before any state change, so a rejected password leaves both the user and the token
        // untouched.
        passwordHistoryService.checkLastPasswords(user.login, event.newPassword)
        if (user.status == UserStatus.NEW_UNACTIVATED) activateUser(user)
        passwordHistoryService.save(user.login, event.newPassword)
        userManagementServiceWrapper.changePassword(user.id, event.newPassword)
        // Closing comes last, so any exception above leaves the token ACTIVE.
        closeToken(dbToken)
        return user.login
    }

    private fun closeToken(token: ResetPasswordToken) {
        token.status = ResetPasswordStatus.CLOSED
    }

    private fun activateUser(user: SystemUserJPA) {
        user.status = UserStatus.ACTIVE
    }

    /**
     * Only ACTIVE tokens match, so NEW or CLOSED tokens fail just like unknown ones; an expired
     * token throws from inside apply, before the elvis branch is reached.
     */
    private fun findTokenJpaOrThrow(token: String) = resetPasswordDaoWrapper.findByTokenAndStatus(token, ResetPasswordStatus.ACTIVE)
        ?.apply { checkTokenValidity(this) }
        ?: run {
            logger.warn { "Reset password token not found" }
            throw InvalidResetPasswordTokenException
        }

    // A token is valid for one hour after its creation date
    private fun checkTokenValidity(token: ResetPasswordToken) {
        // Example: a token created at 10:00 and checked at 11:00:01 is expired, while at exactly
        // 11:00 the sum is not before now and the token passes.
        if (token.createDate.plusHours(1).isBefore(LocalDateTime.now())) {
            logger.info { "Reset password token expired" }
            throw InvalidResetPasswordTokenException
        }
    }

    /**
     * runCatching turns any failure of the lookup, not just a missing user, into the invalid-token
     * exception.
     */
    private fun findUserOrThrow(email: String) =
        runCatching { userManagementDaoWrapper.findByEmailOrThrow(email) }
            .getOrElse {
                logger.warn { "User with email $email from reset password token not found" }
                throw InvalidResetPasswordTokenException
            }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
