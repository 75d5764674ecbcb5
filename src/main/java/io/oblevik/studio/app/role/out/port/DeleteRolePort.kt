/*
 * Port deleting a role by its code; answers nothing.
 */
package io.oblevik.studio.app.role.out.port

interface DeleteRolePort {
    fun handle(event: DeleteRoleEvent)
}

data class DeleteRoleEvent(val code: String)
