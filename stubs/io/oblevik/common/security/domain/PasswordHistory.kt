// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

import java.time.LocalDateTime

/** One password a user had: its hash and when it was set. */
class PasswordHistory(
    var id: Int = 0,
    var userId: Int = 0,
    var password: String = "",
    var createDate: LocalDateTime = LocalDateTime.now()
)
