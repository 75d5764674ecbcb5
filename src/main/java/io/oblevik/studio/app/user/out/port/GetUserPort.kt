/*
 * Port that loads a user by login; the return type is not nullable.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserPort {
    fun handle(event: GetUserEvent): User
}

data class GetUserEvent(val userLogin: String)
