/*
 * Deletes a role by its code. It looks the role up to get its id, deletes by that id, and turns
 * the library's role-in-use exception into the application's own exception with the original as
 * cause.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.app.exception.CannotDeleteUsedRoleException
import io.oblevik.studio.app.role.out.port.DeleteRoleEvent
import io.oblevik.studio.app.role.out.port.DeleteRolePort

class DeleteRoleAdapter(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper
) : DeleteRolePort {

    override fun handle(event: DeleteRoleEvent) {
        try {
            // The lookup is needed because deletion works on the role id, not the code.
            val systemRole = systemRoleManagementServiceWrapper.getOrThrow(event.code)
            systemRoleManagementServiceWrapper.delete(systemRole.id)
        } catch (e: SystemRoleManagementService.SystemRoleIsUsedException) {
            throw CannotDeleteUsedRoleException(event.code, e)
        }
    }

}
