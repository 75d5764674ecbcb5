/*
 * Turns a DomainProfileDto into a ProfileWithDefaultTag. The profile part is always built from
 * code, description and the used flag. The default tag is attached only when the DTO carries one.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.studio.domain.profile.Profile
import io.oblevik.studio.domain.profile.vo.DefaultTag
import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag

object ProfileMapper {
    fun map(dto: DomainProfileDto): ProfileWithDefaultTag {
        val profile = Profile(dto.code, dto.description, dto.isUsed)
        // When dto.defaultTag is null, the six auto-add and filter flags are ignored and the
        // result holds a null tag.
        val defaultTag = dto.defaultTag?.let {
            DefaultTag(
                dto.defaultTag,
                dto.isAddTagAutomaticallyToNewParameters,
                dto.isAddTagAutomaticallyToNewFunctions,
                dto.isAddTagAutomaticallyToNewFlows,
                dto.isUseTagToFilterParameters,
                dto.isUseTagToFilterFunctions,
                dto.isUseTagToFilterFlows
            )
        }

        return ProfileWithDefaultTag(profile, defaultTag)
    }
}
