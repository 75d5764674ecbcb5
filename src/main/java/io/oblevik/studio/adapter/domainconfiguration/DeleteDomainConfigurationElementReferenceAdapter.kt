/*
 * Removes a reference from a domain collection. It resolves the referenced element and the
 * collection's parent element through the cache wrapper, rebuilds a reference DTO from the
 * referenced element, and passes it to the element service wrapper for removal. handle looks up
 * the reference first, so a missing referenced element fails before the parent or collection is
 * looked up. Every lookup that finds nothing throws DomainElementNotFoundException, and handle
 * returns a result, always SUCCESS, only when every step completes without throwing.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.exception.domain.DomainElementNotFoundException
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.api.dto.domain.DomainTreeElementDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferenceEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferencePort

internal class DeleteDomainConfigurationElementReferenceAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : DeleteDomainConfigurationElementReferencePort {

    /**
     * Any value returned by the removal is ignored, so failures reach the caller only as
     * exceptions from the lookups or the wrapper.
     */
    override fun handle(event: DeleteDomainConfigurationElementReferenceEvent): DeleteDomainConfigurationElementReferenceResult {
        getReference(
            referencedElementPath = event.referencedElementPath,
            profileCode = event.profileCode
        ).apply {
            deleteReference(
                referenceElement = this,
                event = event
            )
        }

        return DeleteDomainConfigurationElementReferenceResult(
            status = Status.SUCCESS
        )
    }

    /**
     * The cache is queried with the trimmed path, while the exception reports the path exactly as
     * the event supplied it.
     */
    private fun getReference(
        referencedElementPath: String,
        profileCode: String
    ): DomainElementDto =
        domainCacheServiceWrapper.getDomainElement(
            elementPath = DomainPath.trim(referencedElementPath),
            profileCode = profileCode
        )
            ?: throw DomainElementNotFoundException(referencedElementPath, profileCode)

    private fun deleteReference(
        referenceElement: DomainElementDto,
        event: DeleteDomainConfigurationElementReferenceEvent
    ) {
        getParent(
            collectionPath = event.collectionPath,
            profileCode = event.profileCode
        ).apply {
            // The parent is resolved before the collection because the collection lookup needs the
            // parent's collectionTypeCode. The parent's id also becomes the parentId of the
            // removal.
            domainElementServiceWrapper.remove(
                domainElementDto = buildDomainReferenceDto(
                    referenceElement = referenceElement,
                    referencedElementPath = event.referencedElementPath,
                    collection = getCollection(event.collectionPath, this, event.profileCode)
                ),
                parentId = this.id,
                profileCode = event.profileCode
            )
        }
    }

    /**
     * Copies identity and region fields from the cached element and sets path to the event's
     * untrimmed referencedElementPath. Both the element id and the collection id must be non-null,
     * or the !! operators throw NullPointerException.
     */
    private fun buildDomainReferenceDto(
        referenceElement: DomainElementDto,
        referencedElementPath: String,
        collection: DomainTreeElementDto
    ) =
        DomainReferenceDto(
            referenceId = referenceElement.id!!,
            code = referenceElement.code,
            name = referenceElement.name,
            head = referenceElement.isHead,
            regionVersionId = referenceElement.regionVersionId,
            regionCode = referenceElement.regionCode
        )
            .apply {
                this.path = referencedElementPath
                this.collectionId = collection.id!!
            }

    /**
     * The collection is found by the code DomainPath extracts from collectionPath together with
     * the parent's collection type code. A null result becomes DomainElementNotFoundException
     * naming the collection path.
     */
    private fun getCollection(
        collectionPath: String,
        parent: DomainElementDto?,
        profileCode: String
    ): DomainTreeElementDto =
        domainCacheServiceWrapper.getCollection(
            collectionCode = DomainPath.getCollectionCode(collectionPath),
            collectionTypeCode = parent?.collectionTypeCode,
            profileCode = profileCode
        ) ?: throw DomainElementNotFoundException(collectionPath, profileCode)

    // A collection directly under the root has no parent element, so it is reported as not found.
    private fun getParent(collectionPath: String, profileCode: String): DomainElementDto =
        DomainPath.getParentPath(DomainPath.trim(collectionPath))
            .let { parentPath ->
                parentPath
                    .takeIf { !DomainPath.isRootPath(it) }
                    ?.let {
                        // Reached only for a non-root parent path. A null cache result falls
                        // through to the same exception as the root case.
                        domainCacheServiceWrapper.getDomainElement(
                            elementPath = it, profileCode = profileCode
                        )
                    }
                    ?: throw DomainElementNotFoundException(parentPath, profileCode)
            }
}
