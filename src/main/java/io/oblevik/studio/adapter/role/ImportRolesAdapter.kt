/*
 * Imports roles and their role-to-right links inside one transaction. Roles are imported first and
 * links after that, so a link can name a role imported by the same event.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.common.security.dto.SystemRole
import io.oblevik.studio.app.role.out.port.ImportRolesEvent
import io.oblevik.studio.app.role.out.port.ImportRolesPort
import org.springframework.transaction.annotation.Transactional

open class ImportRolesAdapter(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper
) : ImportRolesPort {

    @Transactional
    override fun handle(event: ImportRolesEvent) {
        importRoles(event.roles)
        importRolesRights(event.rolesRights)
    }

    private fun importRoles(roles: List<ImportRolesEvent.Role>) {
        roles.map { mapRole(it) }.forEach { systemRoleManagementServiceWrapper.importRole(it) }
    }

    private fun importRolesRights(rolesRights: List<ImportRolesEvent.RoleRight>) {
        rolesRights.forEach { systemRoleManagementServiceWrapper.importRoleRight(it.roleCode, it.rightCode) }
    }

    /**
     * Only code and description are set; rights arrive separately through the role-right list.
     */
    private fun mapRole(role: ImportRolesEvent.Role): SystemRole {
        val systemRole = SystemRole()
        systemRole.code = role.code
        systemRole.description = role.description
        return systemRole
    }

}
