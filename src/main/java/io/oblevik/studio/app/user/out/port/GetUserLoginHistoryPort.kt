/*
 * Port that returns the login history events recorded for one user login.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.UserHistoryEvent

interface GetUserLoginHistoryPort {
    fun handle(event: GetUserLoginHistoryEvent): List<UserHistoryEvent>
}

data class GetUserLoginHistoryEvent(val userLogin: String)
