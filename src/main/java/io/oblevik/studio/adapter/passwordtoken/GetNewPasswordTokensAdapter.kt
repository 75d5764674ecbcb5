/*
 * Fetches new password tokens from the user management wrapper and turns each one into a
 * GetNewPasswordTokenResult holding the token, email and email type.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensPort
import io.oblevik.studio.domain.user.ResetPasswordEmailType

class GetNewPasswordTokensAdapter(
    val userManagementServiceWrapper: UserManagementServiceWrapper,
) : GetNewPasswordTokensPort {

    override fun handle(event: GetNewPasswordTokensEvent): List<GetNewPasswordTokenResult> =
        userManagementServiceWrapper.getNewPasswordTokens()
            .map {
                GetNewPasswordTokenResult(
                    it.token,
                    it.email,
                    ResetPasswordEmailType.valueOf(it.emailType.name)
                )
            }
}
