/*
 * Creates a system role from a create event. It first rejects a code that is already in use, then
 * resolves the grant codes into system rights, and finally hands the built role to the role
 * management wrapper.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.adapter.core.role.exception.RoleAlreadyExistsException
import io.oblevik.common.security.dto.SystemRole
import io.oblevik.studio.app.role.out.port.CreateRoleEvent
import io.oblevik.studio.app.role.out.port.CreateRolePort

class CreateRoleAdapter(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper,
    private val grantsService: GrantsService
) : CreateRolePort {

    override fun handle(event: CreateRoleEvent) {
        validateIfCodeUsed(event.code)

        val systemRole = SystemRole()
        systemRole.code = event.code
        systemRole.description = event.description
        // Throws if any grant code is unknown, so a role is never created with only part of its
        // rights.
        systemRole.rights = grantsService.getGrantsByCodesOrThrow(event.grants)

        systemRoleManagementServiceWrapper.create(systemRole)
    }

    /**
     * Any non-null lookup result means the code is taken.
     */
    private fun validateIfCodeUsed(code: String) {
        systemRoleManagementServiceWrapper.get(code)?.let {
            throw RoleAlreadyExistsException(code)
        }
    }

}
