// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dto

import java.util.Date

data class SystemRightDto(
    var id: Int = 0,
    var code: String = "",
    var description: String? = null,
    var createDate: Date = Date()
)
