// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.profile

import io.oblevik.core.mp.service.domain.DomainProfileService
import org.springframework.stereotype.Service

/** A store of the engine that holds elements of profiles: it tells whether a profile is used and drops its elements. */
interface ProfileUsage {
    fun isProfileUsed(profileCode: String): Boolean

    fun removeProfileElements(profileCode: String)
}

@Service
class ProfileRemoveService(private val domainProfileService: DomainProfileService, private val usages: List<ProfileUsage>) {

    fun removeProfileWithAllRelatedElements(profileCode: String) {
        usages.forEach { it.removeProfileElements(profileCode) }
        domainProfileService.remove(profileCode)
    }
}
