/*
 * Applies an UpdateUserEvent to an existing user. The stored user is loaded by its current login,
 * the new login and email are checked against other users, the requested role names are resolved,
 * and then the changed user is saved. The result reports success along with whether any previously
 * held role was removed.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.dto.SystemRole
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserAlreadyExistsException
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.user.dto.UpdateUserResult
import io.oblevik.studio.app.user.out.port.UpdateUserEvent
import io.oblevik.studio.app.user.out.port.UpdateUserPort

class UpdateUserAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper
) : UpdateUserPort {

    override fun handle(event: UpdateUserEvent): UpdateUserResult {
        // Loading comes first, so a missing user raises UserNotFoundException before any
        // uniqueness check. All checks and role lookups finish before update runs, so any failure
        // leaves the stored user unchanged.
        val current = getCurrent(event.userLogin)
        validateIfLoginUsed(event)
        validateIfEmailUsed(event.email, current)
        val rolesReduction = updateUser(current, event)
        return UpdateUserResult(Status.SUCCESS, rolesReduction)
    }

    private fun updateUser(currentUser: SystemUser, event: UpdateUserEvent): Boolean {
        val roles = findRolesOrThrow(event.roles)
        // This must run before updateFields, which overwrites currentUser.roles in place and would
        // make the comparison pointless. For example, current {ADMIN, EDITOR} and new {EDITOR}
        // gives true.
        val rolesReduction = checkRolesReduction(currentUser, roles)
        val updateUser = updateFields(currentUser, event, roles)
        userManagementServiceWrapper.update(updateUser)
        return rolesReduction
    }

    // True when the new role set drops any of the user's current roles
    private fun checkRolesReduction(currentUser: SystemUser, roles: Set<SystemRole>): Boolean =
        !roles.containsAll(currentUser.roles)

    private fun getCurrent(userLogin: String): SystemUser =
        userManagementServiceWrapper.findByLogin(userLogin) ?: throw UserNotFoundException(userLogin)

    private fun validateIfLoginUsed(event: UpdateUserEvent) {
        // An unchanged login skips the lookup, so a user keeping their own login never trips this
        // check.
        if (event.userLogin != event.newUserLogin && exists(event.newUserLogin)) {
            throw UserAlreadyExistsException("User with login ${event.newUserLogin} already exists", "login", event.newUserLogin)
        }
    }

    private fun validateIfEmailUsed(email: String, systemUser: SystemUser) {
        val foundUser = userManagementServiceWrapper.findByEmail(email)
        // The match is on the stored login, so a user keeping their own email passes, while an
        // email held by anyone else throws.
        if (foundUser !== null && foundUser.login != systemUser.login) {
            throw UserAlreadyExistsException("User with email $email already exists", "email", email)
        }
    }

    private fun findRolesOrThrow(roles: Set<String>): Set<SystemRole> =
        roles.asSequence()
            .map { systemRoleManagementServiceWrapper.getOrThrow(it) }
            .toSet()

    private fun exists(userLogin: String): Boolean = userManagementServiceWrapper.findByLogin(userLogin) !== null

    /**
     * This mutates and returns the same instance loaded by findByLogin. Password and status keep
     * their stored values.
     */
    private fun updateFields(currentUser: SystemUser, event: UpdateUserEvent, roles: Set<SystemRole>): SystemUser =
        currentUser.apply {
            login = event.newUserLogin
            firstName = event.firstName
            lastName = event.lastName
            email = event.email
            this.roles = roles
        }
}
