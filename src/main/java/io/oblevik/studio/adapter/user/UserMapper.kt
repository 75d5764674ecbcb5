/*
 * Converts users between the core security SystemUser DTO and the domain User, and builds a
 * SystemUser from a CreateUserEvent.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

object UserMapper {

  fun toUser(systemUser: SystemUser) = with(systemUser) {
    // Status.valueOf(status.name) needs the domain Status to have a constant named like each
    // UserStatus value, or it throws IllegalArgumentException; roles become a set of codes, so
    // duplicate codes collapse.
    User(
      login = login,
      firstName = firstName,
      lastName = lastName,
      email = email,
      status = Status.valueOf(status.name),
      password = password,
      roles = roles.map { it.code }.toSet(),
      createDate = createDate.toLocalDateTime()
    )
  }

  /**
   * Only the listed fields are set here; roles and createDate keep whatever the no-argument
   * SystemUser constructor gives them.
   */
  fun toCoreUser(event: CreateUserEvent) = SystemUser().apply {
    login = event.userLogin
    firstName = event.firstName
    lastName = event.lastName
    password = event.password
    email = event.email
    status = getUserStatus(event.initialPasswordStatus)
  }

  /**
   * The when has no else, so a new InitialPasswordStatus constant will not compile until it is
   * mapped here.
   */
  private fun getUserStatus(status: InitialPasswordStatus) = when (status) {
    InitialPasswordStatus.SEND_RESET_TOKEN_TO_EMAIL -> UserStatus.NEW_UNACTIVATED
    InitialPasswordStatus.TYPE_PASSWORD -> UserStatus.ACTIVE
  }
}
