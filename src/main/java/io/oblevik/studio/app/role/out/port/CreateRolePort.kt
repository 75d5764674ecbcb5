/*
 * Port creating a role from a code, a description and a set of grants.
 */
package io.oblevik.studio.app.role.out.port

interface CreateRolePort {
    fun handle(event: CreateRoleEvent)
}

data class CreateRoleEvent(val code: String, val description: String?, val grants: Set<String>)
