/*
 * Lists active tags, each mapped to a domain Tag and paired with a usage flag. When checkUsages is
 * false the flag is null and profiles are never loaded. Otherwise the flag is true if the tag
 * service reports the tag used, or if any profile's defaultTag equals its name.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagWithDetails

class GetTagListAdapter(
    private val tagServiceWrapper: TagServiceWrapper,
    private val domainProfileServiceWrapper: DomainProfileServiceWrapper,
) : GetTagListPort {
    override fun handle(event: GetTagListEvent): List<TagWithDetails> {
        val tags = tagServiceWrapper.activeTags
        // Profiles are fetched once, before mapping, so every tag's check reuses the same list.
        val profiles = if (event.checkUsages) domainProfileServiceWrapper.allProfiles else emptyList()

        return tags.map { TagWithDetails(mapTag(it), getUsedIfNeeded(event, it, profiles)) }
    }

    private fun mapTag(tag: TagDto): Tag {
        return Tag(tag.name, tag.description, tag.isAccessControl)
    }

    private fun getUsedIfNeeded(event: GetTagListEvent, tag: TagDto, profiles: List<DomainProfileDto>): Boolean? {
        if (!event.checkUsages) {
            return null
        }

        // The service check runs first; a true result skips the profile scan for that tag.
        if (tagServiceWrapper.isTagUsed(tag.id)) {
            return true;
        }

        return profiles.any { it.defaultTag == tag.name }
    }
}
