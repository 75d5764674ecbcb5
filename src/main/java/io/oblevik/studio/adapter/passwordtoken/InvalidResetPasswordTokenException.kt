/*
 * One shared exception instance with the invalid-reset-token message code; it carries no
 * per-failure details.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

object InvalidResetPasswordTokenException :
    StudioException("Invalid reset password token", MessageCode.INVALID_RESET_PASSWORD_TOKEN)
