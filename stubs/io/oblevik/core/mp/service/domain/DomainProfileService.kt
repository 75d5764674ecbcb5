// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.core.mp.service.profile.ProfileUsage
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Service

/** The profiles, by code; a profile is used while any element of the engine belongs to it. */
@Service
class DomainProfileService(private val usages: List<ProfileUsage>) {

    private val profiles = ConcurrentHashMap<String, DomainProfileDto>()

    val allUserAllowedProfiles: List<DomainProfileDto>?
        get() = profiles.values.sortedBy { it.code }.map(::withUsage)

    fun findConfigurationDetailsFor(code: String): Optional<DomainProfileDto> = Optional.ofNullable(profiles[code]?.let(::withUsage))

    fun save(dto: DomainProfileDto) {
        profiles[dto.code] = dto
    }

    fun updateExistingProfile(dto: DomainProfileDto, oldCode: String) {
        requireNotNull(profiles.remove(oldCode)) { "No profile $oldCode" }
        profiles[dto.code] = dto
    }

    fun exists(code: String): Boolean = profiles.containsKey(code)

    fun remove(code: String) {
        profiles.remove(code)
    }

    private fun withUsage(dto: DomainProfileDto) = dto.copy(isUsed = usages.any { it.isProfileUsed(dto.code) })
}
