/*
 * Issues an active reset-password token for a known email and returns the String the wrapper gives
 * back; an unknown email throws UserNotFoundException instead.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort

class CreateActiveResetPasswordTokenAdapter(private val userManagementServiceWrapper: UserManagementServiceWrapper) :
    CreateActiveResetPasswordTokenPort {

    override fun handle(event: CreateActiveResetPasswordTokenEvent): String {
        return userManagementServiceWrapper.findByEmail(event.email)
            ?.let { userManagementServiceWrapper.addActiveResetPasswordToken(it.email) }
            ?: throw UserNotFoundException(event.email, "Cannot find user ${event.email}")
    }
}
