/*
 * Reads all system roles from the wrapper and maps each one to a domain Role. Its rights become
 * Grant objects, and the creation dates are converted with toLocalDateTime.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.common.security.dto.SystemRightDto
import io.oblevik.common.security.dto.SystemRole
import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.grant.Grant
import io.oblevik.studio.domain.role.Role

class GetRoleListAdapter(
    private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper
) : GetRoleListPort {

    override fun handle(): List<Role> {
        return systemRoleManagementServiceWrapper.getRoles().map { mapRole(it) }
    }

    /**
     * Rights are collected into a set, so grants that are equal under Grant's equality merge into
     * one entry.
     */
    private fun mapRole(role: SystemRole): Role {
        return Role(
            code = role.code,
            description = role.description,
            creationDateTime = role.createDate.toLocalDateTime(),
            grants = role.rights.map { mapGrant(it) }.toSet()
        )
    }

    /**
     * Code and description are copied unchanged; only the creation date changes type.
     */
    private fun mapGrant(right: SystemRightDto): Grant {
        return Grant(
            code = right.code,
            description = right.description,
            creationDateTime = right.createDate.toLocalDateTime()
        )
    }
}
