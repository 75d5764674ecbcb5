/*
 * Decides whether the current user may read or write the elements of a work session. It merges the
 * categories of the session's parameters and functions into one tag set and asks the tag access
 * service about that set. A session with no tags is always allowed.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.core.domain.mp.Tag
import io.oblevik.core.mp.service.converter.TagConverter
import io.oblevik.studio.adapter.core.common.TagManagementDaoWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.app.security.WorkSessionRightsTagCheckerPort

class WorkSessionRightsTagCheckerAdapter(
    private val tagManagementDaoWrapper: TagManagementDaoWrapper,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper) : WorkSessionRightsTagCheckerPort {

    private companion object {
        /**
         * One converter, shared by all instances, turns Tag entities into the DTO form the access
         * service accepts.
         */
        private val tagConverter = TagConverter()
    }

    override fun hasElementsWriteAccess(workSessionId: Int): Boolean {
        val tags = getElementsTags(workSessionId)
        if (tags.isNotEmpty()) {
            if (!tagAccessServiceWrapper.checkParWriteRight(tagConverter.toDto(tags.toList()))) {
                return false
            }
        }
        return true
    }

    override fun hasElementsReadAccess(workSessionId: Int): Boolean {
        val tags = getElementsTags(workSessionId)
        if (tags.isNotEmpty()) {
            if (!tagAccessServiceWrapper.checkParReadRight(tagConverter.toDto(tags.toList()))) {
                return false
            }
        }
        return true
    }

    /**
     * union drops tags that appear in both lists, so each tag is checked only once.
     */
    private fun getElementsTags(workSessionId: Int): Set<Tag> {
        return tagManagementDaoWrapper.findParameterCategoriesBySid(workSessionId)
            .union(tagManagementDaoWrapper.findFunctionCategoriesBySid(workSessionId))
    }
}
