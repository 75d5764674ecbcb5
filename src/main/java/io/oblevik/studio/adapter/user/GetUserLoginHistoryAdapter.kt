/*
 * Returns a user's login history by finding the user by login, loading the login events by the
 * user's id and turning each into a UserHistoryEvent.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.domain.LoginEvent
import io.oblevik.studio.adapter.core.user.LoginEventServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.exception.UserNotFoundException
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryEvent
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.user.UserHistoryEvent

class GetUserLoginHistoryAdapter(
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val loginEventServiceWrapper: LoginEventServiceWrapper
) : GetUserLoginHistoryPort {

    /**
     * UserNotFoundException is thrown both when the login is unknown and when getLoginEvents
     * returns null for an existing user. An empty event list still returns an empty history.
     */
    override fun handle(event: GetUserLoginHistoryEvent): List<UserHistoryEvent> =
        (userManagementServiceWrapper.findByLogin(event.userLogin)?.let { user ->
            loginEventServiceWrapper.getLoginEvents(user.id)?.map { toUserHistoryEvent(it) }
        }) ?: throw UserNotFoundException(event.userLogin)

    /**
     * The event date is converted with toLocalDateTime, and the result is kept only as its
     * toString text.
     */
    private fun toUserHistoryEvent(event: LoginEvent): UserHistoryEvent =
        UserHistoryEvent(event.date.toLocalDateTime(), event.result.toString())
}
