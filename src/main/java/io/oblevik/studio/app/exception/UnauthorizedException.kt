package io.oblevik.studio.app.exception

/** The user [login] lacks the right [right]. */
class UnauthorizedException(val login: String, right: String) : RuntimeException("User $login has no $right right")
