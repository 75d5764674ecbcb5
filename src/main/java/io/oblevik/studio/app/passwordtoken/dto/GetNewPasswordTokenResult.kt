/*
 * A token together with the address and e-mail type it is sent with.
 */
package io.oblevik.studio.app.passwordtoken.dto

import io.oblevik.studio.domain.user.ResetPasswordEmailType

data class GetNewPasswordTokenResult(val token: String, val email: String, val emailType: ResetPasswordEmailType)
