/*
 * Adapter that turns Studio-side arguments into calls on DomainElementService for counting,
 * saving, updating, removing, cloning, referencing and looking up domain elements. It holds no
 * state beyond the wrapped service, and most methods forward their arguments unchanged. Every
 * method that changes data passes the caller's profile code as the service call's last argument;
 * create reads it from a Profile instead. clone is the only method that builds a new object,
 * copying an element into a DomainReferenceDto before asking the service for a deep copy.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainElementInfo
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.service.domain.DomainElementService
import io.oblevik.studio.adapter.core.profile.Profile

class DomainElementServiceWrapper(private val domainElementService: DomainElementService) {

    fun count(regionVersionId: Int): Long {
        return domainElementService.countByRegionVersion(regionVersionId)
    }

    fun create(data: DomainElementBasicDto, profile: Profile): DomainElementBasicDto {
        return domainElementService.save(data, profile.code)
    }

    fun update(element: DomainElementDto, profileCode: String): DomainElementDto {
        // The target id comes from the element itself, so the DTO's id decides which stored
        // element is updated.
        return domainElementService.updateElement(element, element.id, profileCode)
    }

    fun updateHeader(element: DomainElementDto, profileCode: String): DomainElementBasicDto {
        // Unlike update, this goes through the same save call as create, and the result comes back
        // as the basic DTO type.
        return domainElementService.save(element, profileCode)
    }

    fun getPath(id: Int): String {
        return domainElementService.getFullPathToElement(id, false)
    }

    fun remove(domainElementDto: DomainReferenceDto, parentId: Int?, profileCode: String) {
        domainElementService.remove(domainElementDto, parentId, profileCode)
    }

    fun removeAll(profileCode: String) {
        domainElementService.removeAll(profileCode)
    }

    fun removeElementAndReferences(element: DomainElementBasicDto, references: List<DomainReferenceDto>, profileCode: String){
        domainElementService.removeElementAndReferences(element, references, profileCode)
    }

    fun createReference(referencedElementId: Int, collectionParentId: Int?, collectionId: Int, profileCode: String) {
        // A single id is wrapped in a one-element list to use the batch saveReferences call;
        // collectionParentId may be null.
        domainElementService.saveReferences(listOf(referencedElementId), collectionParentId, collectionId, profileCode)
    }

    /**
     * elementPath becomes the new reference's path, while parentPath goes to the service
     * separately. The element's id is not copied, only its code, name, description, collection,
     * parent, region and tags.
     */
    fun clone(parentPath: String, elementPath: String, element: DomainElementDto, profileCode: String) {
        val dto: DomainReferenceDto = DomainReferenceDto()
        dto.code = element.code
        dto.name = element.name
        dto.description = element.description
        dto.path = elementPath
        dto.collectionId = element.collectionId
        dto.parentId = element.parentId
        dto.collectionCode = element.collectionCode
        dto.regionVersionId = element.regionVersionId
        dto.regionCode = element.regionCode
        dto.tags = element.tags
        domainElementService.makeDeepCopy(parentPath, dto, profileCode)
    }

    fun detachRegion(elementId: Int, profileCode: String) {
        domainElementService.detachRegionFromProduct(elementId, profileCode)
    }

    fun findAllElementsWithColl(collectionId: Int): List<DomainElementInfo> {
        return domainElementService.findAllElementsWithColl(collectionId)
    }

}
