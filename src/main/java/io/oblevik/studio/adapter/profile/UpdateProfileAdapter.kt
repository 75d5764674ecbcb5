/*
 * Handles a profile update by flattening the event into a DomainProfileDto and passing it to the
 * domain profile wrapper inside a Spring-managed transaction.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.app.profile.out.port.UpdateProfileEvent
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import org.springframework.transaction.annotation.Transactional

open class UpdateProfileAdapter(
    private val domainProfileServiceWrapper: DomainProfileServiceWrapper
) : UpdateProfilePort {
    @Transactional
    override fun handle(event: UpdateProfileEvent) {
        // With no default tag, the value is null and all six flags fall back to false; the last
        // positional argument is false on every update.
        val dto = DomainProfileDto(
            event.code,
            event.description,
            event.defaultTag?.value,
            event.defaultTag?.addAutomaticallyToNewDecisionTables ?: false,
            event.defaultTag?.addAutomaticallyToNewFunctions ?: false,
            event.defaultTag?.addAutomaticallyToNewFlows ?: false,
            event.defaultTag?.useToFilterDecisionTables ?: false,
            event.defaultTag?.useToFilterFunctions ?: false,
            event.defaultTag?.useToFilterFlows ?: false,
            false
        )
        // The profile code is sent twice: inside the DTO and as a separate argument.
        domainProfileServiceWrapper.updateProfile(dto, event.code)
    }
}
