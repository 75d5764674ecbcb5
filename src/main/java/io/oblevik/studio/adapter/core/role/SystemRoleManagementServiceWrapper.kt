/*
 * Adapter over SystemRoleManagementService that maps create, delete and update onto add, remove
 * and modify, and adds a lookup that turns a missing role into an exception.
 */
package io.oblevik.studio.adapter.core.role

import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.dto.SystemRole
import io.oblevik.studio.adapter.core.role.exception.RoleNotFoundException

class SystemRoleManagementServiceWrapper(
    private val systemRoleManagementService: SystemRoleManagementService
) {
    fun get(roleCode: String): SystemRole? {
        return systemRoleManagementService.getRoleByCode(roleCode)
    }

    /**
     * Same lookup as get, but a null result becomes RoleNotFoundException carrying the requested
     * code, so callers always receive a non-null SystemRole.
     */
    fun getOrThrow(roleCode: String): SystemRole {
        return systemRoleManagementService.getRoleByCode(roleCode) ?: throw RoleNotFoundException(roleCode)
    }

    fun getRoles(): List<SystemRole> {
        return systemRoleManagementService.roles
    }

    fun create(systemRole: SystemRole) {
        return systemRoleManagementService.add(systemRole)
    }

    fun delete(id: Int) {
        return systemRoleManagementService.remove(id)
    }

    fun update(systemRole: SystemRole) {
        return systemRoleManagementService.modify(systemRole)
    }

    fun importRole(systemRole: SystemRole) {
        systemRoleManagementService.importRole(systemRole)
    }

    /**
     * Links a right to a role by their codes, not by ids.
     */
    fun importRoleRight(roleCode: String, rightCode: String) {
        systemRoleManagementService.importRoleRight(roleCode, rightCode)
    }
}
