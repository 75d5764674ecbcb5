/*
 * Adds a reference to an existing element inside a target collection for one profile. handle trims
 * both paths and resolves the id of the element that owns the collection. It then asks the cache
 * for a referable candidate matching the referenced path and, if one is found, resolves the
 * collection's id. The element service then creates the reference from the candidate id, the owner
 * id and the collection id. Each lookup that can fail throws its own studio exception, so the
 * failing step decides which exception the caller sees.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferenceEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferencePort
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.DomainConfigurationCreateReferenceErrorStudioException
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException

class CreateDomainConfigurationElementReferenceAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : CreateDomainConfigurationElementReferencePort {

    companion object {
        /**
         * Readable from anywhere but assignable only inside this class. getCollectionTypeCode
         * returns it when the collection's parent path is "/".
         */
        var DOMAIN_COLLECTION_TYPE_CODE_FOR_ROOT: String? = null
            private set
    }

    override fun handle(event: CreateDomainConfigurationElementReferenceEvent) {
        val profileCode = event.profileCode
        // The trimmed paths drive every lookup, while the final reference error reports the
        // event's original, untrimmed paths.
        val collectionPath = DomainPath.trim(event.collectionPath)
        val referencedElementPath = DomainPath.trim(event.referencedElementPath)

        // This id is resolved first. A collection directly under the root, or one whose parent is
        // not cached, therefore fails with DomainConfigurationCreateReferenceErrorStudioException
        // before the candidate search runs.
        val collectionParentId = getCollectionTargetParentId(
            collectionPath, referencedElementPath, profileCode
        )

        findElementToBeReferenced(
            collectionPath, referencedElementPath, profileCode
        )
            ?.let {
                // The collection id is resolved only after a candidate is found. If the collection
                // is missing, DomainConfigurationCollectionNotFoundException is thrown instead of
                // the reference error.
                domainElementServiceWrapper.createReference(
                    it.id!!, collectionParentId, getCollectionTargetId(collectionPath, profileCode), profileCode
                )
            }
            ?: throw domainConfigurationAdapterException(
                event.collectionPath, event.referencedElementPath
            )
    }

    private fun findElementToBeReferenced(
        collectionPath: String,
        referencedElementPath: String,
        profileCode: String
    ): DomainReferenceDto? {
        val parentPath = DomainPath.getParentPath(collectionPath)
        val collectionCode = DomainPath.getCollectionCode(collectionPath)
        // An uncached parent does not throw here; its type code is passed on as an empty string.
        val collectionTypeCode = domainCacheServiceWrapper.getDomainElement(parentPath, profileCode)?.collectionTypeCode
        return domainCacheServiceWrapper.findElementToBeReferenced(
            parentPath, collectionCode, collectionTypeCode ?: "", referencedElementPath, profileCode
        )
    }

    private fun getCollectionTargetParentId(
        collectionPath: String,
        referencedElementPath: String,
        profileCode: String
    ): Int {
        return DomainPath.getParentPath(collectionPath)
            ?.takeIf { !DomainPath.isRootPath(it) }
            ?.let {
                domainCacheServiceWrapper.getDomainElement(it, profileCode)?.id
            }
            ?: throw domainConfigurationAdapterException(
                collectionPath, referencedElementPath
            )
    }

    private fun getCollectionTargetId(
        collectionPath: String,
        profileCode: String
    ): Int {
        val (collectionCode, collectionTypeCode) = getCollectionCodeAndType(collectionPath, profileCode)
        // The collection is looked up by code and type code rather than by path, so the type code
        // from the parent element is required to find the right collection.
        return domainCacheServiceWrapper.getCollection(collectionCode, collectionTypeCode, profileCode)
            ?.id
            ?: throw DomainConfigurationCollectionNotFoundException(collectionPath)
    }

    private fun getCollectionCodeAndType(
        collectionPath: String,
        profileCode: String
    ): Pair<String, String?> {
        val collectionCode = getCollectionCode(collectionPath)
        // Unlike findElementToBeReferenced, a missing parent element here throws
        // DomainConfigurationElementNotFoundStudioException through getDomainElementOrThrow.
        val collectionTypeCode = DomainPath.getParentPath(collectionPath)
            .let { getCollectionTypeCode(it, profileCode) }
        return Pair(collectionCode, collectionTypeCode)
    }

    private fun getCollectionCode(collectionPath: String): String {
        // Takes the text after the last slash. In "/orders/items" the last "/" is at index 7,
        // which gives "items". A path with no slash gives lastIndexOf -1, so substring(0) returns
        // the whole string.
        return collectionPath.lastIndexOf("/").let {
            collectionPath.substring(it + 1)
        }
    }

    private fun getCollectionTypeCode(collectionElementParentPath: String, profileCode: String): String? {
        return if (collectionElementParentPath == "/") DOMAIN_COLLECTION_TYPE_CODE_FOR_ROOT
        else getDomainElementOrThrow(collectionElementParentPath, profileCode).collectionTypeCode
    }

    private fun getDomainElementOrThrow(
        path: String,
        profileCode: String
    ): DomainElementDto {
        return domainCacheServiceWrapper.getDomainElement(path, profileCode)
            ?: throw DomainConfigurationElementNotFoundStudioException(path)
    }

    /**
     * Builds the exception without throwing it; each caller throws the returned value.
     */
    private fun domainConfigurationAdapterException(
        collectionPath: String,
        referencedElementPath: String
    ) = DomainConfigurationCreateReferenceErrorStudioException(collectionPath, referencedElementPath)
}
