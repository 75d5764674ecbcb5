/*
 * Changes a user's password after looking the user up by login and passing the new password
 * through the password history. The history is checked first and then updated, and the password is
 * changed last. An unknown login stops the flow before any history work.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.adapter.security.PasswordHistoryService
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordEvent
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort

class ChangeUserPasswordAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val passwordHistoryService: PasswordHistoryService
) : ChangeUserPasswordPort {


    override fun handle(event: ChangeUserPasswordEvent) {
        val user = getUser(event.userLogin)

        // Checking before saving keeps the new password out of the history it is compared against.
        passwordHistoryService.checkLastPasswords(user.login, event.newPassword)
        passwordHistoryService.save(user.login, event.newPassword)

        userManagementServiceWrapper.changePassword(user.id, event.newPassword)
    }

    /**
     * A login with no matching user throws UserNotFoundException, so no history entry is written
     * and no password is changed.
     */
    private fun getUser(userLogin: String) = userManagementServiceWrapper.findByLogin(userLogin)
        ?: throw UserNotFoundException(userLogin)
}
