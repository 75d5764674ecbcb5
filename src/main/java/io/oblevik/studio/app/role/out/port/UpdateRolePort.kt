/*
 * Carries both the current code and newCode, so a role can be renamed in the same update.
 */
package io.oblevik.studio.app.role.out.port

interface UpdateRolePort {
    fun handle(event: UpdateRoleEvent)
}

data class UpdateRoleEvent(val code: String, val newCode: String, val description: String?, val grants: Set<String>)
