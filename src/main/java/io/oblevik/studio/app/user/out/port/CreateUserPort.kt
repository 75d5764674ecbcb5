package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

interface CreateUserPort {
    fun handle(event: CreateUserEvent)
}

/** [password] is null where the user sets it through the activation token sent to [email]. */
data class CreateUserEvent(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String?,
    val roles: Set<String>,
    val initialPasswordStatus: InitialPasswordStatus
)
