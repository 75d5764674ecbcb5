/*
 * Port that updates a user's details and returns an UpdateUserResult; newUserLogin lets the login
 * itself change.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.UpdateUserResult

interface UpdateUserPort {
    fun handle(event: UpdateUserEvent): UpdateUserResult
}

data class UpdateUserEvent(
    val userLogin: String,
    val newUserLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val roles: Set<String>
)
