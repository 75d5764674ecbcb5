package io.oblevik.studio.domain.user

import java.time.LocalDateTime

/** A studio user; [password] is the stored hash, null while the user has not set one. */
data class User(
    val login: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val status: Status,
    val password: String?,
    val roles: Set<String>,
    val createDate: LocalDateTime
)
