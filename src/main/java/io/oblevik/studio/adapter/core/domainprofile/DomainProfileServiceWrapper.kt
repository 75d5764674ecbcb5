/*
 * Adapts the core domain profile service for studio code by passing each call straight to it. The
 * wrapper holds no state of its own. Its only conversions make absent results plain Kotlin: a
 * lookup miss becomes null, and a missing profile list becomes an empty one.
 */
package io.oblevik.studio.adapter.core.domainprofile

import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.core.mp.service.domain.DomainProfileService
import io.oblevik.studio.adapter.core.profile.Profile
import kotlin.jvm.optionals.getOrNull

class DomainProfileServiceWrapper(
    private val domainProfileService: DomainProfileService
) {

    fun findConfigurationDetailsFor(profile: Profile): DomainProfileDto? {
        // The lookup is keyed only by the profile's code; getOrNull turns an empty Optional into
        // null, so callers check for null instead of unwrapping an Optional.
        return domainProfileService.findConfigurationDetailsFor(profile.code).getOrNull()
    }

    /**
     * This is a computed property, so the service is queried again on every read and nothing is
     * cached.
     */
    val allProfiles: List<DomainProfileDto>
        get() = domainProfileService.allUserAllowedProfiles ?: emptyList()

    fun createProfile(domainProfileDto: DomainProfileDto) {
        domainProfileService.save(domainProfileDto)
    }

    fun updateProfile(domainProfileDto: DomainProfileDto, oldCode: String) {
        domainProfileService.updateExistingProfile(domainProfileDto, oldCode)
    }

    fun exists(code: String): Boolean {
        return domainProfileService.exists(code)
    }

}
