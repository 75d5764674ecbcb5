/*
 * Imports one tag. It copies the domain Tag's name, description and access-control flag into a new
 * TagDto, passes that to TagImportFacadeWrapper.import, and converts the core import result into
 * the studio's TagImportResult.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.studio.adapter.core.tag.TagImportFacadeWrapper
import io.oblevik.studio.app.tag.out.port.ImportTagEvent
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagImportResult

class ImportTagAdapter(
    private val tagImportFacadeWrapper: TagImportFacadeWrapper
) : ImportTagPort {

    override fun handle(event: ImportTagEvent): TagImportResult {
        return createTagDto(event.tag)
            .let(tagImportFacadeWrapper::import)
            .let(::toResult)
    }

    private fun createTagDto(tag: Tag): TagDto {
        return TagDto().also {
            it.name = tag.name;
            it.description = tag.description;
            it.isAccessControl = tag.accessControl;
        }
    }

    /**
     * categoryCode and message are copied as they are. The status is translated through
     * Status.from using the core enum constant's name, so the two status sets are linked by name.
     */
    private fun toResult(result: io.oblevik.core.imports.tag.TagImportResult): TagImportResult {
        return TagImportResult(
            result.categoryCode,
            result.message,
            TagImportResult.Status.from(result.importStatus.name)
        )
    }

}
