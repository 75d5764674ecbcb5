/*
 * Creates a reset-password token for an existing user found by email. An unknown email is only
 * logged at info level and the call returns normally, so callers cannot tell the two cases apart.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenPort

class SavePasswordTokenAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
) : SavePasswordTokenPort {

    override fun handle(event: SavePasswordTokenEvent) {
        userManagementServiceWrapper.findByEmail(event.email)
            ?.let { userManagementServiceWrapper.addResetPasswordTokenForExistingUser(event.email) }
            ?: logger.info { "Cannot reset password - user with email ${event.email} not found" }
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
