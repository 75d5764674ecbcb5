// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dto

import java.util.Date

data class SystemRole(
    var id: Int = 0,
    var code: String = "",
    var description: String? = null,
    var rights: Set<SystemRightDto> = emptySet(),
    var createDate: Date = Date()
)
