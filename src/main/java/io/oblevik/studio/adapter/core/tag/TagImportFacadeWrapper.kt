/*
 * Forwards single-tag imports to TagImportFacade with the override flag fixed to true by a
 * constant, so callers cannot pass false.
 */
package io.oblevik.studio.adapter.core.tag

import io.oblevik.core.imports.tag.TagImportFacade
import io.oblevik.core.imports.tag.TagImportResult
import io.oblevik.core.mp.api.dto.category.TagDto

class TagImportFacadeWrapper(private val tagImportFacade: TagImportFacade) {

    fun import(dto: TagDto): TagImportResult = tagImportFacade.importTag(dto, OVERRIDE_EXISTING)

    companion object {
        private const val OVERRIDE_EXISTING = true
    }

}
