// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.utils

import org.springframework.security.core.context.SecurityContextHolder

object LoginHelper {

    /** The login of the user this thread works for, or null where nobody is signed in. */
    @JvmStatic
    fun getCurrentUserName(): String? = SecurityContextHolder.getContext().authentication?.name

    /** Who acts where nobody is signed in. */
    const val SYSTEM_USER = "system"

    /** The login of the user this thread works for, or [SYSTEM_USER] where nobody is signed in. */
    @JvmStatic
    fun currentUserOrSystem(): String = getCurrentUserName() ?: SYSTEM_USER
}
