// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dto

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.UserStatus
import java.util.Date

/** A user as the user service hands it out: a copy, saved back by [io.oblevik.common.security.UserManagementService.modify]. */
data class SystemUser(
    var id: Int = 0,
    var login: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var password: String? = null,
    var passwordStatus: PasswordStatus? = null,
    var status: UserStatus = UserStatus.ACTIVE,
    var roles: Set<SystemRole> = emptySet(),
    var createDate: Date = Date()
)
