/*
 * Delegates to TagService for tag lookup, listing, adding, modifying, removing and usage checks,
 * with each member forwarding one call.
 */
package io.oblevik.studio.adapter.core.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.service.tag.TagService
import java.util.function.Predicate
import kotlin.jvm.optionals.getOrNull

class TagServiceWrapper(private val tagService: TagService) {

    /**
     * The service returns an Optional, which becomes null when empty.
     */
    fun findActiveTagByNameIgnoreCase(name: String): TagDto? = tagService[name].getOrNull()

    val activeTags: List<TagDto> get() = tagService.allActiveTags

    fun getActiveTags(predicate: Predicate<TagDto>): List<TagDto> = tagService.getAllActiveTags(predicate)

    fun addTag(tag: TagDto) = tagService.add(tag)

    fun updateTag(tag: TagDto) = tagService.modify(tag)

    fun deleteTag(id: Int) = tagService.remove(id)

    /**
     * Negates the service's not-used check so callers get a positive "is used" answer.
     */
    fun isTagUsed(tagId: Int) = tagService.isTagNotUsed(tagId).not()

}
