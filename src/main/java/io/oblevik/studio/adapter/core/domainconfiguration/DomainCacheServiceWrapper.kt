/*
 * Delegates domain lookups by path, profile code and collection codes to DomainCacheService,
 * passing arguments straight through. Most methods return the service result untouched. A few
 * adapt it: a null reference set becomes an empty set, an Optional attribute becomes a nullable
 * value, and a reference set is narrowed to the one entry whose trimmed path matches. The wrapper
 * holds no state beyond the service, so its methods may be called in any order.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainElementCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.api.dto.domain.DomainTreeElementDto
import io.oblevik.core.mp.service.domain.DomainCacheService
import io.oblevik.runtime.model.DomainAttribute
import io.oblevik.runtime.model.DomainObjectImpl
import io.oblevik.studio.app.common.DomainPath
import kotlin.jvm.optionals.getOrNull

class DomainCacheServiceWrapper(private val domainCacheService: DomainCacheService) {

    /**
     * Uses the service's complete-element lookup and returns null when the service yields none.
     */
    fun getDomainElement(elementPath: String, profileCode: String): DomainElementDto? {
        return domainCacheService.getCompleteDomainElement(elementPath, profileCode)
    }

    fun getDomain(path: String, profileCode: String): DomainObjectImpl? {
        return domainCacheService.getDomain(path, profileCode)
    }

    fun getDomainWithAllVersions(path: String, profileCode: String): DomainObjectImpl? {
        // The service takes the profile code first and the path second, so the argument order is
        // swapped here and must stay that way when editing.
        return domainCacheService.getDomainForProfileWithAllVersions(profileCode, path)
    }

    fun getHeadDomain(path: String, profileCode: String, regionCode: String?, versionNumber: String?): DomainObjectImpl? {
        return domainCacheService.getHeadDomain(path, profileCode, regionCode, versionNumber)
    }

    fun getCollection(collectionCode: String, collectionTypeCode: String?, profileCode: String): DomainTreeElementDto? {
        return domainCacheService.getCollection(
            collectionCode, collectionTypeCode, profileCode
        )
    }

    fun findElementsToCopy(
        parentPath: String, collectionCode: String, collectionParentCode: String, profileCode: String
    ): List<DomainReferenceDto> {
        return domainCacheService.findElementsToCopy(
            parentPath,
            collectionCode,
            collectionParentCode,
            profileCode
        )
    }

    fun findElementsToReference(
        parentPath: String, collectionCode: String, collectionTypeCode: String, profileCode: String
    ): Set<DomainReferenceDto> {
        // A null result from the service becomes an empty set, so callers never receive null.
        return domainCacheService.findElementsToReference(
            parentPath,
            collectionCode,
            collectionTypeCode,
            profileCode
        ) ?: emptySet()
    }

    fun findElementToBeReferenced(
        parentPath: String,
        collectionCode: String,
        collectionParentCode: String,
        referencedElementPath: String,
        profileCode: String
    ): DomainReferenceDto? {
        // Passes collectionParentCode in the slot the other method fills with collectionTypeCode.
        // Only the stored paths go through DomainPath.trim, so referencedElementPath must already
        // be in trimmed form. The first match wins, and null means no match.
        return domainCacheService.findElementsToReference(
            parentPath,
            collectionCode,
            collectionParentCode,
            profileCode
        ).firstOrNull { DomainPath.trim(it.path) == referencedElementPath }
    }

    fun findAttributesByProfileCode(profileCode: String): List<DomainAttribute> {
        return domainCacheService.findAllAttributesForCurrentProfileCode(profileCode)
    }

    fun findAttribute(code: String, profileCode: String): DomainAttribute? {
        // Unwraps the service's Optional, giving null when the attribute is absent.
        return domainCacheService.findAttribute(code, profileCode).getOrNull()
    }

    fun findCollectionOfRootType(forceFromDb: Boolean, profileCode: String): List<DomainTreeElementDto> {
        // Always passes null as the service's middle argument and hands forceFromDb on unchanged.
        return domainCacheService.findCollectionOfRootType(forceFromDb, null, profileCode)
    }

    fun findElementSubCollections(domainObject: DomainObjectImpl, profileCode: String): List<DomainElementCollectionDto>? {
        return domainCacheService.findElementSubCollections(domainObject, profileCode)
    }

    fun findSubCollections(domainObject: DomainObjectImpl): List<DomainTreeElementDto> {
        return domainCacheService.findSubCollections(domainObject)
    }

    fun findCollectionElements(
        domainObject: DomainObjectImpl, collectionCode: String, collectionParentTypeCode: String, profileCode: String
    ): List<DomainElementBasicDto> {
        return domainCacheService.findCollectionElements(
            domainObject,
            collectionCode,
            collectionParentTypeCode,
            profileCode
        )
    }
}
