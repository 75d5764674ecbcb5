/*
 * Deletes one domain type after two checks: the type must exist in the profile, and the service
 * must judge it removable.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.exception.DomainTypeCannotBeDeletedException
import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.`in`.port.DeleteDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.DeleteDomainTypeEvent

internal class DeleteDomainTypeAdapter(
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
) : DeleteDomainTypePort {

    override fun handle(event: DeleteDomainTypeEvent): DeleteDomainTypeResult {
        val profile = Profile(event.profileCode)
        // A missing type throws DomainTypeNotFoundStudioException before the removability check
        // runs.
        val type = domainTypeServiceWrapper.getType(event.typeCode, profile)
            ?: throw DomainTypeNotFoundStudioException(event.typeCode)

        // The check takes the fetched DTO, while the delete below takes the code. Failing the
        // check throws DomainTypeCannotBeDeletedException, and nothing is deleted.
        val isValidToRemove = domainTypeServiceWrapper.isTypeValidToRemove(type, profile)
        if (!isValidToRemove) {
            throw DomainTypeCannotBeDeletedException(event.typeCode)
        }

        domainTypeServiceWrapper.delete(event.typeCode, profile)
        return DeleteDomainTypeResult.SUCCESS
    }
}
