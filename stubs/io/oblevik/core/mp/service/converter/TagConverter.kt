// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.converter

import io.oblevik.core.domain.mp.Tag
import io.oblevik.core.mp.api.dto.category.TagDto

class TagConverter {

    fun toDto(tags: List<Tag>): List<TagDto> = tags.map { TagDto(it.id, it.name, it.description, it.isActive, it.isAccessControl) }
}
