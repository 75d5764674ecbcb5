// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

import java.time.LocalDateTime

class ResetPasswordToken(
    var id: Int = 0,
    var token: String,
    var email: String,
    var emailType: ResetPasswordMailType,
    var status: ResetPasswordStatus,
    var createDate: LocalDateTime = LocalDateTime.now()
)
