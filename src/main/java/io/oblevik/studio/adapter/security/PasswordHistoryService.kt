/*
 * Keeps a per-user history of encoded passwords, so that a new password can be rejected when it
 * matches a recent one and the date of the last change can be read back. Before it touches the
 * repository, each public method resolves the login to a user id and throws UserNotFoundException
 * when no user is found. save adds an entry, checkLastPasswords compares a candidate with stored
 * entries and then trims the history, and getPasswordLastChangeDate reads the creation date of the
 * entry the repository reports as last.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.common.security.domain.PasswordHistory
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.security.PasswordHistoryRepositoryWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.PasswordPolicyMaxAgeProperties
import io.oblevik.studio.app.security.PasswordPolicyUniqueHistoryProperties
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.validation.ValidationStatus

import java.time.LocalDateTime

import org.springframework.security.crypto.password.PasswordEncoder

class PasswordHistoryService(
    private val passwordHistoryRepositoryWrapper: PasswordHistoryRepositoryWrapper,
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val passwordPolicyUniqueHistoryProperties: PasswordPolicyUniqueHistoryProperties,
    private val passwordPolicyMaxAgeProperties: PasswordPolicyMaxAgeProperties,
    private val passwordEncoder: PasswordEncoder
) {

    /**
     * History is written only when at least one policy uses it; with both the unique-history and
     * max-age policies off, nothing is stored and the login is not even looked up.
     */
    fun save(userLogin: String, password: String) {
        if (!passwordPolicyUniqueHistoryProperties.enabled()
            && !passwordPolicyMaxAgeProperties.enabled()) {
            return
        }

        val userId = getUser(userLogin).id
        val history = PasswordHistory()
        history.userId = userId
        // The entry holds the encoded form produced by the user management wrapper, not the raw
        // password.
        history.password = userManagementServiceWrapper.passwordEncode(password)
        passwordHistoryRepositoryWrapper.save(history)
    }

    fun getPasswordLastChangeDate(userLogin: String): LocalDateTime? {
        val userId = getUser(userLogin).id
        return passwordHistoryRepositoryWrapper.findLastPassword(userId)?.createDate
    }

    /**
     * Throws BusinessValidationException with PASSWORD_CANNOT_BE_SAME_AS_PREVIOUS, carrying the
     * uniqueHistory count, when newPassword matches any entry the repository returns for that
     * count.
     */
    fun checkLastPasswords(login: String, newPassword: String) {
        if (!passwordPolicyUniqueHistoryProperties.enabled()) {
            return
        }

        val userId = getUser(login).id
        // When the unique-history policy is enabled, uniqueHistory must be set, because the !!
        // throws NullPointerException on null.
        val uniqueHistory = passwordPolicyUniqueHistoryProperties.uniqueHistory!!
        val lastPasswords = getLastPasswords(userId, uniqueHistory)
        // matches compares the raw candidate with each stored encoded value, so the stored entries
        // must be in a form this PasswordEncoder can verify.
        val matched = lastPasswords.any { passwordEncoder.matches(newPassword, it) }
        if (matched) {
            throw BusinessValidationException(
                ValidationResult(
                    listOf(
                        ValidationMessage(
                            ValidationStatus.ERROR,
                            MessageCode.PASSWORD_CANNOT_BE_SAME_AS_PREVIOUS,
                            uniqueHistory
                        )
                    )
                )
            )
        }

        // Trimming runs only after the check passes, so a rejected password leaves the history
        // untouched.
        deleteAllExceptMostRecent(userId, uniqueHistory)
    }

    private fun getLastPasswords(userId: Int, last: Int): List<String> {
        return passwordHistoryRepositoryWrapper.findLastPasswords(userId, last).map { it.password }
    }

    private fun getUser(userLogin: String): SystemUser =
        userManagementServiceWrapper.findByLogin(userLogin) ?: throw UserNotFoundException(userLogin)

    /**
     * Keeps the same entries the check just read by collecting their ids and having the repository
     * delete every other entry of the user; with keepCount 3, only the three entries returned by
     * findLastPasswords survive.
     */
    private fun deleteAllExceptMostRecent(userId: Int, keepCount: Int) {
        val ids = passwordHistoryRepositoryWrapper.findLastPasswords(userId, keepCount)
            .map { it.id }
        passwordHistoryRepositoryWrapper.deleteAllExceptIds(userId, ids)
    }
}
