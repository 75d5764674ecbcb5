/*
 * Computes the sorted names of the active tags the current user may write to. The user's write
 * rights choose the path: PAR_W_ALL yields every active tag. Any other set of rights becomes a
 * predicate that the tag service applies to active tags.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import java.util.Locale
import java.util.function.Predicate

class AvailableTagsProvider(
    private val tagServiceWrapper: TagServiceWrapper,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper
) {

    fun get(): Set<String> {
        val allWriteTags = tagAccessServiceWrapper.getCurrentUserAllWriteRights()
        val activeTags = if (allWriteTags.contains("PAR_W_ALL")) {
            tagServiceWrapper.activeTags
        } else {
            tagServiceWrapper.getActiveTags(filterTagsByUserRights(allWriteTags))
        }
        // A sorted set of names also drops duplicate names.
        return activeTags
            .map(TagDto::name)
            .toSortedSet()
    }

    private fun filterTagsByUserRights(allWriteTags: Set<String>): Predicate<TagDto> =
        Predicate { tag: TagDto ->
            hasRightToTags(allWriteTags, tag) || hasRightToSpecificAccessTags(allWriteTags, tag)
        }

    /**
     * PAR_W grants write access to tags without access control only. Access-controlled tags need a
     * right of their own.
     */
    private fun hasRightToTags(allWriteTags: Set<String>, tag: TagDto): Boolean =
        allWriteTags.contains("PAR_W") && !tag.isAccessControl

    /**
     * Example: an access-controlled tag named finance passes only with the right
     * PAR_W_CAT_FINANCE. The tag name is upper-cased, but the rights set is matched exactly.
     */
    private fun hasRightToSpecificAccessTags(allWriteTags: Set<String>, tag: TagDto): Boolean =
        tag.isAccessControl && allWriteTags.contains("PAR_W_CAT_${tag.name.uppercase()}")

}
