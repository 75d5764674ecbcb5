/*
 * Lists the elements that may be copied into a collection, sorted by path. handle normalizes the
 * collection path, splits it into parent path and collection code, resolves the parent's type
 * code, then asks the domain cache wrapper for the copyable elements of that collection and
 * profile.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.CopyableElementPath
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsPort
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException

public class GetDomainConfigurationCopyableElementsAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationCopyableElementsPort {

    override fun handle(event: GetDomainConfigurationCopyableElementsEvent): Set<CopyableElementPath> {
        val normalizedCollectionPath = DomainPath.normalize(event.collectionPath)
        val parentPath = DomainPath.getParentPath(normalizedCollectionPath)
        val collectionCode = DomainPath.getCollectionCode(normalizedCollectionPath)
        val collectionParentTypeCode = getCollectionParentTypeCode(parentPath, event.profileCode)
        val elements = domainCacheServiceWrapper.findElementsToCopy(parentPath, collectionCode, collectionParentTypeCode, event.profileCode)
        return toCopyableElementPaths(elements)
    }

    /**
     * A non-root parent must exist with a non-null collectionTypeCode, or
     * DomainConfigurationCollectionNotFoundException is thrown with the parent path.
     */
    private fun getCollectionParentTypeCode(parentPath: String, profileCode: String): String {
        // The root path has no element of its own; its type comes from the root collection
        if (parentPath != "/") {
            val domainElement = domainCacheServiceWrapper.getDomainElement(parentPath, profileCode)
            if (domainElement?.collectionTypeCode != null) {
                return domainElement.collectionTypeCode!!
            }
            throw DomainConfigurationCollectionNotFoundException(parentPath)
        }
        // At least one root-type collection with a non-null collectionParentTypeCode must exist,
        // else first() or !! throws.
        return domainCacheServiceWrapper.findCollectionOfRootType(true, profileCode).first().collectionParentTypeCode!!
    }

    private fun toCopyableElementPaths(elements: List<DomainReferenceDto>): Set<CopyableElementPath> {
        return elements.map(DomainReferenceDto::path)
                       .map(::CopyableElementPath)
                       .toSortedSet(compareBy { it.value })
    }

}
