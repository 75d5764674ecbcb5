/*
 * Clones a cached domain element into a collection for one profile. handle loads the source
 * element, overwrites its header fields with the event's values, and checks that the cache lists
 * the source among the candidates for the target collection. Only after that check does it ask the
 * element service to clone under the collection's parent path. Every lookup and the check run
 * through the cache wrapper, so each failure throws before any clone call.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationCloneElementException
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementPort

class CloneDomainConfigurationElementAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
) : CloneDomainConfigurationElementPort {

    override fun handle(event: CloneDomainConfigurationElementEvent) {
        // A missing source throws DomainConfigurationElementNotFoundException here, before
        // validation runs. The new code, name and description are written onto the DTO the cache
        // returned, and that same object is passed to clone.
        val domainElementDtoToCopy = getDomainElementOrThrow(event.elementPath, event.profileCode).apply {
            updateHeader(this, event)
        }
        elementCanBeClonedToCollectionValidation(event)
        domainElementServiceWrapper.clone(
            DomainPath.getParentPath(event.collectionPath),
            event.elementPath,
            domainElementDtoToCopy,
            event.profileCode
        )
    }

    private fun getDomainElementOrThrow(
        path: String,
        profileCode: String
    ): DomainElementDto {
        return domainCacheServiceWrapper.getDomainElement(path, profileCode)
            ?: throw DomainConfigurationElementNotFoundException(path)
    }

    private fun updateHeader(
        domainElementDto: DomainElementDto,
        event: CloneDomainConfigurationElementEvent
    ) {
        domainElementDto.code = event.code
        domainElementDto.name = event.name
        domainElementDto.description = event.description
    }

    private fun elementCanBeClonedToCollectionValidation(
        event: CloneDomainConfigurationElementEvent
    ) {
        val elementsToCloneFound = findElementsThatCanBeCopiedToCollection(
            event.collectionPath, event.profileCode
        )
        // The check compares full paths, so the source must appear exactly as event.elementPath in
        // the candidate list. An empty candidate list always throws
        // DomainConfigurationCloneElementException.
        val elementCanNotBeCopied = elementsToCloneFound.none { it.path == event.elementPath }
        if (elementCanNotBeCopied) {
            throw DomainConfigurationCloneElementException(event.elementPath, event.collectionPath)
        }
    }

    private fun findElementsThatCanBeCopiedToCollection(
        collectionPath: String,
        profileCode: String
    ): List<DomainReferenceDto> {
        // The candidate search needs three things: the collection's parent path, the collection
        // code taken from the path, and the type code of the parent that owns the collection.
        return DomainPath.getParentPath(collectionPath).let {
            val collectionCode = DomainPath.getCollectionCode(collectionPath)
            val collectionParentTypeCode = getCollectionParentTypeCode(it, profileCode)

            domainCacheServiceWrapper.findElementsToCopy(
                it, collectionCode, collectionParentTypeCode, profileCode
            )
        }
    }

    private fun getCollectionParentTypeCode(parentPath: String, profileCode: String): String {
        // For a collection under the root, the type code comes from the first root-type
        // collection. An empty result throws NoSuchElementException from first(), and a null
        // collectionParentTypeCode throws from !!.
        if(parentPath == "/") return domainCacheServiceWrapper.findCollectionOfRootType(true, profileCode)
            .first().collectionParentTypeCode!!

        // If the parent element is not cached or has no collection type code, an empty string goes
        // to the candidate search instead of an exception.
        return domainCacheServiceWrapper.getDomainElement(parentPath, profileCode)?.collectionTypeCode.orEmpty()
    }
}
