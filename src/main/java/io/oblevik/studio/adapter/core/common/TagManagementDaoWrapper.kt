/*
 * Delegate over TagManagementDao that returns tags by name or by work session, turning optional
 * results into nullable ones.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.dao.tag.TagManagementDao
import io.oblevik.core.domain.mp.Tag
import kotlin.jvm.optionals.getOrNull

class TagManagementDaoWrapper (
    private val tagManagementDao: TagManagementDao
) {
    /**
     * An empty Optional becomes null.
     */
    fun findByNameAndActiveIsTrueIgnoreCase(name: String): Tag? = tagManagementDao.findByNameAndActiveIsTrueIgnoreCase(name).getOrNull()
    /**
     * The category lists are returned exactly as the DAO gives them.
     */
    fun findParameterCategoriesBySid(workSessionId: Int): List<Tag> = tagManagementDao.findParameterCategoriesBySid(workSessionId)
    fun findFunctionCategoriesBySid(workSessionId: Int): List<Tag> = tagManagementDao.findFunctionCategoriesBySid(workSessionId)
}
