package io.oblevik.studio.app.role.out.port

interface ImportRolesPort {
    fun handle(event: ImportRolesEvent)
}

/** Roles to import and, apart, the grants ([RoleRight.rightCode]) to give each of them. */
data class ImportRolesEvent(val roles: List<Role>, val rolesRights: List<RoleRight>) {
    data class Role(val code: String, val description: String?)
    data class RoleRight(val roleCode: String, val rightCode: String)
}
