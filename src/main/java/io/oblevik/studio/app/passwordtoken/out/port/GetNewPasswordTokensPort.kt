package io.oblevik.studio.app.passwordtoken.out.port

import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult

/** The tokens whose e-mail has not been sent yet. */
interface GetNewPasswordTokensPort {
    fun handle(event: GetNewPasswordTokensEvent): List<GetNewPasswordTokenResult>
}

object GetNewPasswordTokensEvent
