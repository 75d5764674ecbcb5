// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.tag.param

import io.oblevik.core.dao.tag.TagManagementDao
import io.oblevik.core.mp.service.converter.TagConverter
import io.oblevik.core.mp.service.tag.TagAccessService
import org.springframework.stereotype.Service

/** Whether the signed-in user may read / write elements, as the tags on them allow. */
@Service
class ParamTagService(private val tagManagementDao: TagManagementDao, private val tagAccessService: TagAccessService) {

    fun hasReadAccess(ids: List<Int>): Boolean = tagAccessService.checkParReadRight(tags(ids))

    fun hasWriteAccess(ids: List<Int>): Boolean = tagAccessService.checkParWriteRight(tags(ids))

    private fun tags(ids: List<Int>) = TagConverter().toDto(tagManagementDao.findCategories(TagManagementDao.ElementType.PARAMETER, ids))
}
