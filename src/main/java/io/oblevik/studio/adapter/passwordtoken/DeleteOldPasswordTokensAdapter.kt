/*
 * Deletes, within a Spring transaction, the reset-password tokens the wrapper selects by the
 * event's createdBefore time, and returns whatever the wrapper returns.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.studio.adapter.core.passwordtoken.ResetPasswordDaoWrapper
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensPort
import org.springframework.transaction.annotation.Transactional

@Transactional
class DeleteOldPasswordTokensAdapter(
    private val resetPasswordDaoWrapper: ResetPasswordDaoWrapper
) : DeleteOldPasswordTokensPort {

    override fun handle(event: DeleteOldPasswordTokensEvent) =
        resetPasswordDaoWrapper.deleteOldTokens(event.createdBefore)

}
