/*
 * Resolves tag names to active TagDto objects and attaches them to a domain element, function or
 * parameter. Before attaching, it confirms that every name is among those AvailableTagsProvider
 * returns. Each overload runs the same steps: skip on null, look up, check access, assign.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.exception.UnauthorizedTagsUsageException

class TagService(private val tagServiceWrapper: TagServiceWrapper, private val availableTagsProvider: AvailableTagsProvider) {

    /**
     * A null set leaves existing tags untouched, while an empty set passes both checks and
     * replaces the tags with an empty list.
     */
    fun setTags(domainElement: DomainElementDto, tags: Set<String>?) {
        if (tags == null) {
            return
        }
        // Lookup runs first, so an unknown name raises TagNotFoundException even if it is also
        // unauthorized. The target is changed only after both steps succeed.
        val tagDtos = getTagDtos(tags)
        checkAccessToTags(tags)
        domainElement.tags = tagDtos.toList()
    }

    fun setTags(function: FunctionDto, tags: Set<String>?) {
        if (tags == null) {
            return
        }
        val tagDtos = getTagDtos(tags)
        checkAccessToTags(tags)
        TagSetter.setTags(function, tagDtos)
    }

    fun setTags(parameter: ParameterDto, tags: Set<String>?) {
        if (tags == null) {
            return
        }
        val tagDtos = getTagDtos(tags)
        checkAccessToTags(tags)
        TagSetter.setTags(parameter, tagDtos)
    }

    fun getTagDtos(tags: Set<String>) = tags.map { getTag(it) }.toSet()

    /**
     * Names are compared exactly here, while lookup ignores case. For example, requesting
     * {"a","b"} with {"a"} available rejects {"b"}.
     */
    fun checkAccessToTags(tags: Set<String>) {
        val availableTags = availableTagsProvider.get().toSet()
        val unauthorizedTags = tags.minus(availableTags)
        if (unauthorizedTags.isNotEmpty()) {
            throw UnauthorizedTagsUsageException(unauthorizedTags)
        }
    }

    private fun getTag(name: String): TagDto = tagServiceWrapper.findActiveTagByNameIgnoreCase(name)?: throw TagNotFoundException(name)

}
