/*
 * Port that lists users; its event is a parameterless singleton object.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserListPort {
    fun handle(event: GetUserListEvent): List<User>
}

object GetUserListEvent
