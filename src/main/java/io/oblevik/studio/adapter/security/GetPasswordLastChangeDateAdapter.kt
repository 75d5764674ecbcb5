/*
 * Reads when a user last changed their password by passing the event's login to
 * PasswordHistoryService. A null from the service is returned as is, so the port can answer with
 * no date.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDateEvent
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import java.time.LocalDateTime

internal class GetPasswordLastChangeDateAdapter(
    private val passwordHistoryService: PasswordHistoryService,
): GetPasswordLastChangeDatePort {

    override fun handle(event: GetPasswordLastChangeDateEvent): LocalDateTime? {
        return passwordHistoryService.getPasswordLastChangeDate(event.userLogin)
    }

}
