/*
 * Creates a new element header in a collection and returns it as a studio header. handle builds a
 * core DTO from the event, sends it to the element service's create call for the event's profile,
 * and maps the DTO that create returns. The element's path is resolved from its id through the
 * same service.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader
import io.oblevik.studio.domain.region.RegionHeader

class CreateDomainConfigurationElementHeaderAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : CreateDomainConfigurationElementHeaderPort {

    override fun handle(event: CreateDomainConfigurationElementHeaderEvent): DomainConfigurationCollectionElementHeader {
        return mapToCoreElementDto(event)
            .let { domainElementServiceWrapper.create(it, Profile(event.profileCode)) }
            .let { map(it, domainElementServiceWrapper) }
    }

    private fun mapToCoreElementDto(event: CreateDomainConfigurationElementHeaderEvent): DomainElementBasicDto {
        return DomainElementBasicDto().apply {
            // The outgoing DTO carries id -1. map reads the id from the DTO returned by create and
            // fails with !! if that id is null.
            id = -1
            code = event.code
            name = event.name
            description = event.description
            // parentId is null when the collection's parent path is the root or when the parent
            // element is not in the cache. In both cases the element is created without a parent
            // id.
            parentId = getElementIdWhichCollectionBelongsTo(event)
            collectionId = event.collectionId
        }
    }

    private fun map(dto: DomainElementBasicDto,
                    domainElementServiceWrapper: DomainElementServiceWrapper
    ): DomainConfigurationCollectionElementHeader {
        // code and name must be present on the returned DTO, or !! throws, and a missing
        // description becomes an empty string. A region header is built only when regionCode is
        // non-empty, with its version number taken from regionVersionId as text.
        return DomainConfigurationCollectionElementHeader(
            path = domainElementServiceWrapper.getPath(dto.id!!),
            code = dto.code!!,
            name = dto.name!!,
            description = dto.description ?: "",
            regionHeader = dto.regionCode?.takeIf { it.isNotEmpty() }
                ?.let { RegionHeader(code = it, versionNumber = dto.regionVersionId.toString()) }
        )
    }

    private fun getElementIdWhichCollectionBelongsTo(
        event: CreateDomainConfigurationElementHeaderEvent,
    ): Int? {
        return DomainPath.getParentPath(event.collectionPath)
            ?.takeIf { !DomainPath.isRootPath(it) }
            ?.let {
                domainCacheServiceWrapper.getDomainElement(it, event.profileCode)?.id
            }
    }
}
