/*
 * Brings the tags of a FunctionDto or ParameterDto in line with a wanted set. Tags that are
 * present but not wanted are removed first, and then wanted tags that are not yet present are
 * added. Both overloads read the current categories through the shared Parameterisable view, and
 * each reports whether anything changed.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto

object TagSetter {

    fun setTags(function: FunctionDto, tagDtos: Set<TagDto>): Boolean {
        val tagsToRemove = getTagsToRemove(function, tagDtos)
        function.removeCategories(tagsToRemove)
        val tagsToAdd = getTagsToAdd(function, tagDtos)
        function.addCategories(tagsToAdd)
        // Example: current {a, b} and wanted {b, c} removes {a}, adds {c} and returns true; equal
        // sets remove and add nothing and return false.
        return tagsToRemove.isNotEmpty() || tagsToAdd.isNotEmpty()
    }

    fun setTags(parameter: ParameterDto, tagDtos: Set<TagDto>): Boolean {
        val tagsToRemove = getTagsToRemove(parameter, tagDtos)
        parameter.removeTags(tagsToRemove)
        val tagsToAdd = getTagsToAdd(parameter, tagDtos)
        parameter.addCategories(tagsToAdd)
        return tagsToRemove.isNotEmpty() || tagsToAdd.isNotEmpty()
    }

    /**
     * Membership relies on TagDto equality, so a match depends on how TagDto defines equals;
     * duplicates collapse in the returned set.
     */
    private fun getTagsToAdd(parameterisable: Parameterisable, tags: Set<TagDto>): Set<TagDto> {
        val categories = parameterisable.categories
        return tags.filterNot { categories.contains(it) }
            .toSet()
    }

    /**
     * Mirror of getTagsToAdd: keeps the current categories that the wanted set lacks; an empty
     * wanted set removes every current category.
     */
    private fun getTagsToRemove(parameterisable: Parameterisable, tags: Set<TagDto>): Set<TagDto> {
        val categories = parameterisable.categories
        return categories.filterNot { tags.contains(it) }
            .toSet()
    }

}
