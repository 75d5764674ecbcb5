/*
 * Converts domain elements, with their tags, between the core DTOs and the studio's
 * GetDomainConfigurationElement.DomainElementBasic model, in both directions. Each direction has a
 * public map for the element and a private mapTag overload for the tags. The public map is the
 * entry point and runs mapTag over every tag. The overloads are chosen by parameter type, so a
 * round trip copies the same fields each way. The flag names differ between sides: isHead,
 * isActive and isAccessControl on the DTOs match head, active and accessControl on the model.
 */
package io.oblevik.studio.adapter.domainconfiguration.mapper

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement
import io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc.DomainElementTag

object DomainElementMapper {

    /**
     * DTO to model; a null element gives null, not an empty object.
     */
    fun map(element: DomainElementBasicDto?): GetDomainConfigurationElement.DomainElementBasic? {
        return element?.run {
            // Arguments are positional, so their order must match the DomainElementBasic
            // constructor; swapping two fields of the same type would still compile.
            GetDomainConfigurationElement.DomainElementBasic(
                id,
                code,
                name,
                description,
                isHead,
                collectionId,
                parentId,
                collectionCode,
                regionVersionId,
                regionCode,
                tags.mapNotNull { mapTag(it) }
            )
        }
    }

    private fun mapTag(tag: TagDto): DomainElementTag {
        return tag.run {
            DomainElementTag(
                id,
                name,
                description,
                isActive,
                isAccessControl
            )
        }
    }

    /**
     * Model to DTO; a null element gives null, and the DTO is filled through its setters.
     */
    fun map(element: GetDomainConfigurationElement.DomainElementBasic?): DomainElementBasicDto? {
        return element?.run {
            DomainElementBasicDto().apply {
                // Inside apply, a bare name would mean the DTO's own property, so this@run is
                // needed to read from the source model.
                id = this@run.id
                code = this@run.code
                name = this@run.name
                description = this@run.description
                isHead = this@run.head
                collectionId = this@run.collectionId
                parentId = this@run.parentId
                collectionCode = this@run.collectionCode
                regionVersionId = this@run.regionVersionId
                regionCode = this@run.regionCode
                // Every tag is converted one to one, so the DTO gets a new list the same length as
                // the model's.
                tags = this@run.tags.map { mapTag(it) }
            }
        }
    }

    private fun mapTag(tag: DomainElementTag): TagDto {
        return tag.run {
            // Same this@run pattern as the element mapping, so each field reads from the model
            // tag, not the new TagDto.
            TagDto().apply {
                id = this@run.id
                name = this@run.name
                description = this@run.description
                isActive = this@run.active
                isAccessControl = this@run.accessControl
            }
        }
    }
}
