/*
 * Port that imports a list of users in a single call.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface ImportUsersPort {
    fun handle(event: ImportUsersEvent)
}

data class ImportUsersEvent(val users: List<User>)
