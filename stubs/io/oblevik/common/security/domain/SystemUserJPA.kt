// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

import java.util.Date

/** A stored user, as its table row; its roles by id. */
class SystemUserJPA(
    var id: Int = 0,
    var login: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var password: String? = null,
    var passwordStatus: PasswordStatus? = null,
    var status: UserStatus = UserStatus.ACTIVE,
    var roleIds: Set<Int> = emptySet(),
    var createDate: Date = Date()
)
