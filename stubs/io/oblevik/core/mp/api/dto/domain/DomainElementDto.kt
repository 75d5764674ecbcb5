// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.domain

import io.oblevik.core.mp.api.dto.category.TagDto

/** An element of the domain model and the tags on it. */
class DomainElementDto {
    var id: Int = 0
    var code: String = ""
    var profileCode: String? = null
    var tags: List<TagDto> = listOf()

    fun copy(): DomainElementDto = DomainElementDto().also { it.id = id; it.code = code; it.profileCode = profileCode; it.tags = tags.toList() }
}
