/*
 * Tells apart the two password emails: resetting a password or activating an account.
 */
package io.oblevik.studio.domain.user

enum class ResetPasswordEmailType { RESET_PASSWORD, ACTIVATE_ACCOUNT }
