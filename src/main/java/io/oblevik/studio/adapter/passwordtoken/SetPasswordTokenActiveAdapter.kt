/*
 * Moves a reset-password token from NEW to ACTIVE and persists it through the DAO wrapper; a token
 * that is unknown or not NEW is silently ignored.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import io.oblevik.studio.adapter.core.passwordtoken.ResetPasswordDaoWrapper
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActiveEvent
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActivePort
import java.time.LocalDateTime

class SetPasswordTokenActiveAdapter(private val resetPasswordDaoWrapper: ResetPasswordDaoWrapper) :
    SetPasswordTokenActivePort {

    override fun handle(event: SetPasswordTokenActiveEvent) {
        resetPasswordDaoWrapper
            .findByTokenAndStatus(event.token, ResetPasswordStatus.NEW)
            ?.let { updateTokenState(it) }
    }

    private fun updateTokenState(token: ResetPasswordToken) {
        logger.info { "Saving password token for email ${token.email} as active" }
        token.apply {
            status = ResetPasswordStatus.ACTIVE
            // Resetting createDate makes the one-hour validity window checked by
            // ChangePasswordByTokenAdapter start at activation time, not at the original creation.
            createDate = LocalDateTime.now()
        }
        // Unlike ChangePasswordByTokenAdapter, this class has no transaction annotation and saves
        // the change explicitly.
        resetPasswordDaoWrapper.update(token)
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
