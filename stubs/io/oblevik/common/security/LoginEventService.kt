// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import io.oblevik.common.security.domain.LoginEvent
import io.oblevik.common.security.dto.SystemUser
import java.util.concurrent.CopyOnWriteArrayList
import org.springframework.stereotype.Service

/** The users' login history. */
@Service
class LoginEventService {

    private val events = CopyOnWriteArrayList<LoginEvent>()

    /** The user's logins, newest first. */
    fun getLoginEvents(userId: Int): List<LoginEvent> = events.filter { it.userId == userId }.reversed()

    fun saveLoginEvent(user: SystemUser, type: LoginEvent.Type) {
        events.add(LoginEvent(user.id, type))
    }
}
