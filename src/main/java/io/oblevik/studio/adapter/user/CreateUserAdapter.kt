/*
 * Creates a user once the email and login are both unused and every requested role resolves. Then
 * it either issues a reset token to the new user's email or stores the supplied password in the
 * password history. All checks and role lookups run before create, so a failure there leaves no
 * user behind.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.dto.SystemRole
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserAlreadyExistsException
import io.oblevik.studio.adapter.security.PasswordHistoryService
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

class CreateUserAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper,
    private val passwordHistoryService: PasswordHistoryService
) : CreateUserPort {

    override fun handle(event: CreateUserEvent) {
        // Email is checked before login, so when both are taken the email error is the one thrown.
        validateIfEmailUsed(event)
        validateIfLoginUsed(event)

        createUser(event)

        // SEND_RESET_TOKEN_TO_EMAIL sends a reset token, and every other status stores the
        // supplied password in the history.
        if (event.initialPasswordStatus == InitialPasswordStatus.SEND_RESET_TOKEN_TO_EMAIL)
            saveActivationToken(event)
        else
            savePasswordHistory(event)

    }

    private fun validateIfEmailUsed(event: CreateUserEvent) {
        userManagementServiceWrapper.findByEmail(event.email)?.also {
            // The exception carries the field name and the clashing value, for example "email" and
            // the given address.
            throw UserAlreadyExistsException("User with email ${event.email} already exists", "email", event.email)
        }
    }

    private fun validateIfLoginUsed(event: CreateUserEvent) {
        userManagementServiceWrapper.findByLogin(event.userLogin)?.also {
            throw UserAlreadyExistsException("User with login ${event.userLogin} already exists", "login", event.userLogin)
        }
    }

    private fun createUser(event: CreateUserEvent) {
        val systemUser = UserMapper.toCoreUser(event)
        // Roles are resolved before create is called, so an unknown role name stops creation.
        systemUser.roles = findRolesOrThrow(event.roles)
        userManagementServiceWrapper.create(systemUser)
    }

    private fun saveActivationToken(event: CreateUserEvent) {
        userManagementServiceWrapper.addResetPasswordTokenForNewUser(event.email)
    }

    private fun savePasswordHistory(event: CreateUserEvent) {
        // For any status other than SEND_RESET_TOKEN_TO_EMAIL the password must be non-null.
        // Otherwise the !! throws NullPointerException after the user has already been created.
        passwordHistoryService.save(event.userLogin, event.password!!)
    }

    private fun findRolesOrThrow(roles: Set<String>): Set<SystemRole> {
        // Role names are mapped one by one, and toSet drops duplicate resolved roles.
        return roles.map { systemRoleManagementServiceWrapper.getOrThrow(it) }.toSet()
    }
}
