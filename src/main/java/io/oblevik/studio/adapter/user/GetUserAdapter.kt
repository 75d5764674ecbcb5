/*
 * Looks a user up by login and maps the core user to the domain User.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.user.out.port.GetUserEvent
import io.oblevik.studio.app.user.out.port.GetUserPort
import io.oblevik.studio.domain.user.User

class GetUserAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper
) : GetUserPort {


    /**
     * A missing login throws UserNotFoundException carrying that login, so the method never
     * returns null.
     */
    override fun handle(event: GetUserEvent): User =
        (userManagementServiceWrapper.findByLogin(event.userLogin)
            ?.let { UserMapper.toUser(it) })
            ?: throw UserNotFoundException(event.userLogin)

}
