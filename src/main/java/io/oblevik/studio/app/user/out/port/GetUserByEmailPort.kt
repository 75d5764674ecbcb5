/*
 * Port that loads a user by email; its return type is not nullable.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserByEmailPort {
    fun handle(event: GetUserByEmailEvent): User
}

data class GetUserByEmailEvent(val email: String)
