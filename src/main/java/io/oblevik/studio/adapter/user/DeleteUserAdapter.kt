/*
 * Closes a user rather than removing it. The user is looked up by login, its status is set to
 * CLOSED, and it is saved through update, so the record stays and only its status changes.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.user.out.port.DeleteUserEvent
import io.oblevik.studio.app.user.out.port.DeleteUserPort

class DeleteUserAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper
) : DeleteUserPort {

    override fun handle(event: DeleteUserEvent) {
        val user = userManagementServiceWrapper.findByLoginOrThrow(event.userLogin)

        // The status change only takes effect because update is called afterwards with the same
        // object.
        markAsClosed(user)
        userManagementServiceWrapper.update(user)
    }

    private fun markAsClosed(user: SystemUser) {
        user.status = UserStatus.CLOSED
    }
}
