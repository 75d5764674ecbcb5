/*
 * Looks a user up by email and maps the core user to the domain User.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.user.out.port.GetUserByEmailEvent
import io.oblevik.studio.app.user.out.port.GetUserByEmailPort
import io.oblevik.studio.domain.user.User

class GetUserByEmailAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper
) : GetUserByEmailPort {


    /**
     * A missing email throws UserNotFoundException, which here carries the email instead of a
     * login.
     */
    override fun handle(event: GetUserByEmailEvent): User =
        (userManagementServiceWrapper.findByEmail(event.email)
            ?.let { UserMapper.toUser(it) })
            ?: throw UserNotFoundException(event.email)
}
