package io.oblevik.studio.app.security

import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.stereotype.Component

/** Who the current request works for, as Spring Security knows it. */
@Component
class SecurityProvider {

    val currentUserLogin: String
        get() = checkNotNull(SecurityContextHolder.getContext().authentication?.name) { "Nobody is signed in" }
}
