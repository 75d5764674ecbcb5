// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

import java.util.Date

class LoginEvent(val userId: Int, val result: Type, val date: Date = Date()) {
    enum class Type { SUCCESS, FAILURE }
}
