/*
 * Exposes the UserManagementService operations the studio uses, fixing library arguments such as
 * mail type and password status so callers cannot vary them. Lookups come in a nullable form and a
 * throwing form.
 */
package io.oblevik.studio.adapter.core.user

import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.ResetPasswordMailType
import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException

class UserManagementServiceWrapper(
    private val userManagementService: UserManagementService
) {
    fun findByLogin(login: String): SystemUser? =
        userManagementService.getUserByLogin(login)

    /**
     * Same lookup as findByLogin, but null becomes UserNotFoundException carrying the login.
     */
    fun findByLoginOrThrow(login: String): SystemUser =
        userManagementService.getUserByLogin(login) ?: throw UserNotFoundException(login)

    fun findAll(): List<SystemUser> =
        userManagementService.users

    fun findByEmail(email: String): SystemUser? =
        userManagementService.getUserByEmail(email)

    fun create(user: SystemUser) =
        userManagementService.add(user, true)

    /**
     * Shares the library call with addResetPasswordTokenForNewUser; only the mail type differs,
     * RESET_PASSWORD here and ACTIVATE_ACCOUNT there.
     */
    fun addResetPasswordTokenForExistingUser(email: String) =
        userManagementService.addOrUpdateResetPasswordToken(email, ResetPasswordMailType.RESET_PASSWORD)

    fun addResetPasswordTokenForNewUser(email: String) =
        userManagementService.addOrUpdateResetPasswordToken(email, ResetPasswordMailType.ACTIVATE_ACCOUNT)

    /**
     * The library may return null, and that null is handed on unchanged.
     */
    fun addActiveResetPasswordToken(email: String): String? =
        userManagementService.addActiveResetPasswordToken(email)

    fun update(user: SystemUser) =
        userManagementService.modify(user)

    /**
     * The CharSequence is copied into a String before the call, and the password is always marked
     * PasswordStatus.SET together with a fixed true flag.
     */
    fun changePassword(userId: Int, newPassword: CharSequence) =
        userManagementService.changePassword(userId, newPassword.toString(), true, PasswordStatus.SET)

    fun passwordEncode(value: String): String =
        userManagementService.passwordEncode(value)

    /**
     * Only tokens in ResetPasswordStatus.NEW are returned; tokens in any other status are left
     * out.
     */
    fun getNewPasswordTokens(): List<ResetPasswordToken> =
        userManagementService.getPasswordTokensByStatus(ResetPasswordStatus.NEW)

    fun `import`(user: SystemUser) =
        userManagementService.importUser(user)
}
