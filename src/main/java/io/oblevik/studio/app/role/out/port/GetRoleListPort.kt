/*
 * Port with no arguments answering a list of Role.
 */
package io.oblevik.studio.app.role.out.port

import io.oblevik.studio.domain.role.Role

interface GetRoleListPort {
    fun handle(): List<Role>
}
