// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.domain

enum class UserStatus { ACTIVE, NEW_UNACTIVATED, CLOSED }

enum class PasswordStatus { SET }

enum class ResetPasswordMailType { RESET_PASSWORD, ACTIVATE_ACCOUNT }

/** A token is NEW until its e-mail is sent, then ACTIVE until used (CLOSED). */
enum class ResetPasswordStatus { NEW, ACTIVE, CLOSED }
