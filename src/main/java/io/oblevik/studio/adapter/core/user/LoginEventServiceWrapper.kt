/*
 * Passes login-event reads and writes straight through to LoginEventService, converting the
 * studio's own LoginEventType into the library's LoginEvent.Type on the write path.
 */
package io.oblevik.studio.adapter.core.user

import io.oblevik.common.security.LoginEventService
import io.oblevik.common.security.domain.LoginEvent
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.app.user.out.port.LoginEventType

class LoginEventServiceWrapper(private val loginEventService: LoginEventService) {
    fun getLoginEvents(userId: Int): List<LoginEvent> =
        loginEventService.getLoginEvents(userId)

    /**
     * The types are matched by constant name, so every LoginEventType name must also exist in
     * LoginEvent.Type; otherwise valueOf throws IllegalArgumentException.
     */
    fun saveLoginEvent(user: SystemUser, type: LoginEventType) =
        loginEventService.saveLoginEvent(user, LoginEvent.Type.valueOf(type.name))
}
