/*
 * Records a login event of the given type for the user found by login.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.LoginEventServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.user.out.port.CreateLoginEvent
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort

class CreateLoginEventAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val loginEventServiceWrapper: LoginEventServiceWrapper
) : CreateLoginEventPort {


    override fun handle(event: CreateLoginEvent) {
        // An unknown login is ignored without error, and no event is saved for it.
        userManagementServiceWrapper.findByLogin(event.userLogin)?.also { systemUser ->
            loginEventServiceWrapper.saveLoginEvent(systemUser, event.type)
        }
    }
}
