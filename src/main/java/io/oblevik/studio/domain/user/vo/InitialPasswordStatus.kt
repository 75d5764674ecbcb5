/*
 * Two ways a user's first password gets set: a reset token sent by email, or typing it in.
 */
package io.oblevik.studio.domain.user.vo

enum class InitialPasswordStatus { SEND_RESET_TOKEN_TO_EMAIL, TYPE_PASSWORD }
