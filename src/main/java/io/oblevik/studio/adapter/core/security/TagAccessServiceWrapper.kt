/*
 * Forwards tag right checks on tag lists to the core tag access service unchanged. It also exposes
 * the current user's full set of write tags.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.service.tag.TagAccessService

/**
 * Simply wraps [TagAccessService].
 */
class TagAccessServiceWrapper(
    private val tagAccessService: TagAccessService
) {
    fun checkParWriteRight(tags: List<TagDto>) = tagAccessService.checkParWriteRight(tags)

    fun checkRuleElementACTagWriteRight(tags: Collection<TagDto>) =
        tagAccessService.checkRuleElementACTagWriteRight(tags)

    fun checkParReadRight(tags: List<TagDto>) = tagAccessService.checkParReadRight(tags)

    /**
     * Reads the core service's currentUserAllWriteTags property on every call.
     */
    fun getCurrentUserAllWriteRights(): Set<String> = tagAccessService.currentUserAllWriteTags
}
