// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import io.oblevik.common.security.dao.ResetPasswordDao
import io.oblevik.common.security.dao.UserManagementDao
import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.ResetPasswordMailType
import io.oblevik.common.security.domain.ResetPasswordStatus
import io.oblevik.common.security.domain.ResetPasswordToken
import io.oblevik.common.security.domain.SystemUserJPA
import io.oblevik.common.security.dto.SystemUser
import java.time.LocalDateTime
import java.util.Date
import java.util.UUID
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Service

/** Users and their reset password tokens. Users are handed out as copies ([SystemUser]) of the stored rows. */
@Service
class UserManagementService(
    private val userManagementDao: UserManagementDao,
    private val systemRoleManagementService: SystemRoleManagementService,
    private val resetPasswordDao: ResetPasswordDao,
    private val passwordEncoder: PasswordEncoder
) {

    val users: List<SystemUser>
        get() = userManagementDao.findAll().map { toDto(it) }

    fun getUserByLogin(login: String): SystemUser? = userManagementDao.findByLogin(login)?.let { toDto(it) }

    fun getUserByEmail(email: String): SystemUser? = userManagementDao.findByEmail(email)?.let { toDto(it) }

    /** Stores a new user; its password, where it has one, hashed if [encodePassword]. */
    fun add(user: SystemUser, encodePassword: Boolean) {
        val row = SystemUserJPA(createDate = Date())
        copyFields(user, row)
        row.password = user.password?.let { if (encodePassword) passwordEncode(it) else it }
        row.passwordStatus = row.password?.let { PasswordStatus.SET }
        userManagementDao.save(row)
    }

    /** Saves the user's login, names, e-mail, status and roles (not its password). */
    fun modify(user: SystemUser) {
        val row = requireNotNull(userManagementDao.findById(user.id)) { "No user of id ${user.id}" }
        copyFields(user, row)
    }

    /** Adds the user, or overwrites the one of its login; its password comes already hashed. */
    fun importUser(user: SystemUser) {
        val row = userManagementDao.findByLogin(user.login) ?: return add(user, false)
        copyFields(user, row)
        row.password = user.password
        row.passwordStatus = user.password?.let { PasswordStatus.SET }
    }

    fun changePassword(userId: Int, password: String, encodePassword: Boolean, status: PasswordStatus) {
        val row = requireNotNull(userManagementDao.findById(userId)) { "No user of id $userId" }
        row.password = if (encodePassword) passwordEncode(password) else password
        row.passwordStatus = status
    }

    fun passwordEncode(value: String): String = checkNotNull(passwordEncoder.encode(value))

    /** A new token for [email] (not sent yet), or the token not sent yet renewed. */
    fun addOrUpdateResetPasswordToken(email: String, type: ResetPasswordMailType) {
        val token = resetPasswordDao.findByEmailAndStatus(email, ResetPasswordStatus.NEW)
            ?: ResetPasswordToken(token = "", email = email, emailType = type, status = ResetPasswordStatus.NEW)
        token.apply {
            this.token = UUID.randomUUID().toString()
            emailType = type
            createDate = LocalDateTime.now()
        }
        resetPasswordDao.save(token)
    }

    /** A token for [email] that can be used at once; answers its value. */
    fun addActiveResetPasswordToken(email: String): String? =
        resetPasswordDao.save(
            ResetPasswordToken(
                token = UUID.randomUUID().toString(),
                email = email,
                emailType = ResetPasswordMailType.RESET_PASSWORD,
                status = ResetPasswordStatus.ACTIVE
            )
        ).token

    fun getPasswordTokensByStatus(status: ResetPasswordStatus): List<ResetPasswordToken> = resetPasswordDao.findByStatus(status)

    private fun copyFields(user: SystemUser, row: SystemUserJPA) {
        row.login = user.login
        row.firstName = user.firstName
        row.lastName = user.lastName
        row.email = user.email
        row.status = user.status
        row.roleIds = user.roles.map { it.id }.toSet()
    }

    private fun toDto(row: SystemUserJPA): SystemUser {
        val roles = systemRoleManagementService.roles.filter { it.id in row.roleIds }.toSet()
        return with(row) {
            SystemUser(id, login, firstName, lastName, email, password, passwordStatus, status, roles, createDate)
        }
    }
}
