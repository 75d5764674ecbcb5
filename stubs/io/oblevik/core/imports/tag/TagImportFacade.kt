// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.tag

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.service.tag.TagService
import org.springframework.stereotype.Service

/** What importing one tag did. */
class TagImportResult(val categoryCode: String, message: String?, importStatus: GeneralImportStatus) : ImportResult(importStatus, message)

/** Imports a tag: a new one is added, an existing one is overwritten where asked to, else left as it is. */
@Service
class TagImportFacade(private val tagService: TagService) {

    fun importTag(tag: TagDto, overrideExisting: Boolean): TagImportResult = try {
        val existing = tagService[tag.name]
        when {
            !existing.isPresent -> tagService.add(tag).let { TagImportResult(tag.name, "Tag ${tag.name} created", GeneralImportStatus.OK) }
            overrideExisting -> tagService.modify(tag.also { it.id = existing.get().id })
                .let { TagImportResult(tag.name, "Tag ${tag.name} updated", GeneralImportStatus.OK) }
            else -> TagImportResult(tag.name, "Tag ${tag.name} already exists", GeneralImportStatus.WARNING)
        }
    } catch (e: RuntimeException) {
        TagImportResult(tag.name, e.message, GeneralImportStatus.ERROR)
    }
}
