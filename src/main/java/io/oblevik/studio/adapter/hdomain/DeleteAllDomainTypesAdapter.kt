/*
 * Handles the delete-all port by wiping every domain type in the event's profile and reporting
 * success.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.`in`.port.DeleteAllDomainTypesPort
import io.oblevik.studio.app.hdomain.out.port.DeleteAllDomainTypesEvent

internal class DeleteAllDomainTypesAdapter(
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
) : DeleteAllDomainTypesPort {

    override fun handle(event: DeleteAllDomainTypesEvent): DeleteAllDomainTypesResult {
        // No check or count comes before the call, and an exception from deleteAll propagates
        // instead of becoming a result.
        domainTypeServiceWrapper.deleteAll(Profile(event.profileCode))
        return DeleteAllDomainTypesResult.SUCCESS
    }
}
