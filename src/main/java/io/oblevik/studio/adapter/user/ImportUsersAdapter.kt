/*
 * Imports a batch of users from an ImportUsersEvent. Each domain User becomes a SystemUser: the
 * profile fields are copied, role names are resolved through the role service, and the password is
 * either unwrapped or encoded. Each built user is then handed to the user management service, one
 * user at a time.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.user.out.port.ImportUsersEvent
import io.oblevik.studio.app.user.out.port.ImportUsersPort
import io.oblevik.studio.domain.user.User

class ImportUsersAdapter (
    private val userManagementService: UserManagementServiceWrapper,
    private var roleManagementService: SystemRoleManagementServiceWrapper
) : ImportUsersPort {

    override fun handle(event: ImportUsersEvent) {
        // The sequence is lazy, so each user is built and imported before the next is built. If a
        // lookup fails for a later user, the earlier users are already imported.
        event.users.asSequence()
            .map { buildSystemUser(it) }
            .forEach { userManagementService.import(it) }
    }

    private fun buildSystemUser(user: User): SystemUser =
        SystemUser().apply {
            login = user.login
            firstName = user.firstName
            lastName = user.lastName
            email = user.email
            // A null password stays null; any other value goes through parsePassword.
            password = user.password?.let { parsePassword(it) }
            // Statuses are matched by constant name, so a name missing from UserStatus makes
            // valueOf throw IllegalArgumentException.
            status = UserStatus.valueOf(user.status.name)
            // Each role name must resolve or getOrThrow throws, and toSet drops duplicate roles.
            roles = user.roles.asSequence()
                .map { roleManagementService.getOrThrow(it) }
                .toSet()
        }

    // A value wrapped in braces is an already hashed password and is stored without the braces
    private fun parsePassword(value: String): String =
        when {
            // For example, "{abc}" is stored as "abc", while "abc" is sent to passwordEncode.
            isPasswordHashed(value) -> value.substring(1, value.length - 1)
            else -> userManagementService.passwordEncode(value)
        }

    private fun isPasswordHashed(value: String): Boolean =
        value.startsWith("{") && value.endsWith("}")

}
