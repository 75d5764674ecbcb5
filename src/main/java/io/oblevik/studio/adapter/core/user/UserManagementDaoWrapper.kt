/*
 * Looks users up through UserManagementDao and turns a missing user into UserNotFoundException.
 */
package io.oblevik.studio.adapter.core.user

import io.oblevik.common.security.dao.UserManagementDao
import io.oblevik.common.security.domain.SystemUserJPA
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException

class UserManagementDaoWrapper(private val userManagementDao: UserManagementDao) {
    /**
     * The login is passed as given, with no case change.
     */
    fun findByLoginOrThrow(login: String): SystemUserJPA =
        userManagementDao.findByLogin(login) ?: throw UserNotFoundException(login)

    /**
     * Only the lookup uses the lowercased email; the exception keeps the caller's original
     * spelling.
     */
    fun findByEmailOrThrow(email: String): SystemUserJPA =
        userManagementDao.findByEmail(email.lowercase()) ?: throw UserNotFoundException(email)
}
