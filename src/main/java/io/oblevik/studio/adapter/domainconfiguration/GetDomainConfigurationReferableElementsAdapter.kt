/*
 * Lists the elements that a collection may reference, given the collection's path. handle rejects
 * the root and any collection whose parent is the root, reads the collection type code from the
 * parent element, confirms the collection exists and then asks DomainCacheServiceWrapper for the
 * candidates. Every wrapper call is keyed by the profile code, and a missing parent element or
 * collection ends in DomainConfigurationCollectionNotFoundException with the normalized path. The
 * result is a set of paths sorted by value.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.ReferableElementPath
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.ReferencesNotAllowedException

internal class GetDomainConfigurationReferableElementsAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationReferableElementsPort {

    override fun handle(event: GetDomainConfigurationReferableElementsEvent): Set<ReferableElementPath> {
        val profileCode = event.profileCode
        val normalizedCollectionPath = DomainPath.normalize(event.collectionPath)
        // The root path holds no collection, so it is refused before any lookup.
        if (normalizedCollectionPath == "/") {
            throw ReferencesNotAllowedException()
        }
        val parentPath = DomainPath.getParentPath(normalizedCollectionPath)
        // A collection directly under the root cannot take references either; its path goes into
        // the exception.
        if (parentPath == "/") {
            throw ReferencesNotAllowedException(normalizedCollectionPath)
        }
        // Must run before the existence check, which needs the type code taken from the parent
        // element.
        val collectionTypeCode = getCollectionTypeCode(parentPath, profileCode, normalizedCollectionPath)
        val collectionCode = DomainPath.getCollectionCode(normalizedCollectionPath)
        checkIfCollectionExists(
            collectionCode = collectionCode,
            collectionTypeCode = collectionTypeCode,
            profileCode = profileCode,
            normalizedCollectionPath = normalizedCollectionPath
        )
        val references = getReferences(
            parentPath = parentPath,
            collectionCode = collectionCode,
            collectionTypeCode = collectionTypeCode,
            profileCode = profileCode
        )
        return toReferableElementPaths(references)
    }

    private fun getReferences(
        parentPath: String,
        collectionCode: String,
        collectionTypeCode: String,
        profileCode: String
    ): Set<DomainReferenceDto> {
        return domainCacheServiceWrapper.findElementsToReference(
            parentPath = parentPath,
            collectionCode = collectionCode,
            collectionTypeCode = collectionTypeCode,
            profileCode = profileCode
        )
    }

    private fun checkIfCollectionExists(
        collectionCode: String,
        collectionTypeCode: String,
        profileCode: String,
        normalizedCollectionPath: String
    ) {
        // Only a null result counts as missing; the returned collection itself is not used.
        domainCacheServiceWrapper.getCollection(collectionCode, collectionTypeCode, profileCode)
            ?: throw DomainConfigurationCollectionNotFoundException(normalizedCollectionPath)
    }

    private fun getCollectionTypeCode(
        parentPath: String,
        profileCode: String,
        normalizedCollectionPath: String
    ): String {
        return domainCacheServiceWrapper.getDomainElement(parentPath, profileCode)?.collectionTypeCode
            ?: throw DomainConfigurationCollectionNotFoundException(normalizedCollectionPath)
    }

    /**
     * Sorting by value also merges references with equal paths into one entry.
     */
    private fun toReferableElementPaths(references: Set<DomainReferenceDto>): Set<ReferableElementPath> = references
        .map { it.path }
        .map { ReferableElementPath(it) }
        .toSortedSet(compareBy { it.value })
}
