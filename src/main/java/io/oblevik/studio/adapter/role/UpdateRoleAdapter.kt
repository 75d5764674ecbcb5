/*
 * Applies an update event to an existing role by loading it, overwriting its fields and saving it.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.app.role.out.port.UpdateRoleEvent
import io.oblevik.studio.app.role.out.port.UpdateRolePort

class UpdateRoleAdapter(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper,
    private val grantsService: GrantsService
) : UpdateRolePort {

    override fun handle(event: UpdateRoleEvent) {
        // Looks up the role by its old code, so this must run before the code is replaced;
        // renaming A to B finds A.
        val role = systemRoleManagementServiceWrapper.getOrThrow(event.code)
        role.code = event.newCode
        role.description = event.description
        // If this lookup throws, update is never called.
        role.rights = grantsService.getGrantsByCodesOrThrow(event.grants)
        systemRoleManagementServiceWrapper.update(role)
    }
}
