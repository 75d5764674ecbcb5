package io.oblevik.studio.app.security

import io.oblevik.common.utils.LoginHelper
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException
import org.springframework.stereotype.Component

/** The user the current request works for. */
@Component
class SecurityProvider {

    val currentUserLogin: String
        get() = LoginHelper.getCurrentUserName() ?: throw AuthenticationCredentialsNotFoundException("Nobody is signed in")
}
