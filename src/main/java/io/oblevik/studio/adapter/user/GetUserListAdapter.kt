/*
 * Returns every user from findAll, each mapped to the domain User.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.domain.user.User

class GetUserListAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper
) : GetUserListPort {

    /**
     * No filtering is applied, and an empty source gives an empty list.
     */
    override fun handle(event: GetUserListEvent): List<User> =
        userManagementServiceWrapper.findAll()
            .map { UserMapper.toUser(it) }
}
