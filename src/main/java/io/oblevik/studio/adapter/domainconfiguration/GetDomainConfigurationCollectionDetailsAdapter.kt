/*
 * Answers a request for the collections shown at one point of a domain configuration tree, reading
 * everything through the cache, type, element and region service wrappers. handle first rejects
 * profiles without a root type, then normalises the path and picks one of three routes: all
 * collections of the root type, one named root collection, or one named collection under an
 * element. Each route looks up a domain object (head or non-head, per the event), finds the
 * collection descriptors and maps them with their elements into
 * DomainConfigurationCollectionDetails. Failed lookups end in
 * DomainConfigurationCollectionNotFoundException, except the root listing, which can return EMPTY.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.api.dto.domain.DomainTreeElementDto
import io.oblevik.runtime.model.DomainObjectImpl
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.DomainConfigurationRootTypeNotSetStudioException
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollection
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader
import io.oblevik.studio.domain.region.RegionHeader

/**
 * Every property is a read-only val, so each handle call depends only on its event and on what the
 * wrappers return.
 */
class GetDomainConfigurationCollectionDetailsAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val regionServiceWrapper: RegionServiceWrapper
) : GetDomainConfigurationCollectionDetailsPort {

    /**
     * Every message below is passed as a lambda, so it is only built when debug logging is
     * enabled.
     */
    private val logger: KLogger = KotlinLogging.logger {}
    override fun handle(event: GetDomainConfigurationCollectionDetailsEvent): DomainConfigurationCollectionDetails {
        val profileCode = event.profileCode
        // Runs before any path handling, so a profile without a root type fails with this
        // exception even for a root path, and no cache lookup happens.
        checkIfNoRootSet(profileCode)
        val path = DomainPath.normalize(event.path)

        when {
            DomainPath.isRootPath(path) -> {
                return getRootCollections(profileCode, event.head, event.regionCode, event.versionNumber)
            }

            else -> {
                // Takes the segment just before the final slash, so a path ending in "/items/"
                // yields "items".
                val collectionCode: String = getLastCodeFromPath(path)
                when {
                    // No closing square bracket anywhere in the path means no element is
                    // addressed, so the code names a collection of the root type.
                    !isElementInPath(path) -> {
                        return getRootCollection(collectionCode, profileCode, event.head, event.regionCode, event.versionNumber)
                    }

                    // The path addresses an element and its last segment has no closing bracket,
                    // so that segment names a collection under the element; a last segment with a
                    // bracket points at an element itself and falls to the not-found branch.
                    isCollectionCode(collectionCode) -> {
                        val elementPath = getElementPath(path)
                        return getCollection(elementPath, collectionCode, profileCode, event.head, event.regionCode, event.versionNumber)
                    }

                    else -> {
                        throw collectionNotFoundException(collectionCode)
                    }
                }
            }
        }
    }

    private fun checkIfNoRootSet(profileCode: String) {
        if (domainTypeServiceWrapper.isNoRootSet(profileCode))
            throw DomainConfigurationRootTypeNotSetStudioException()
    }

    private fun getRootCollections(
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String): DomainConfigurationCollectionDetails {
        val rootCollections = findCollectionsOfRootType(profileCode)
        // An empty root listing is a valid answer here and returns the shared EMPTY result without
        // fetching the root domain object, unlike the single-collection routes, which throw.
        if (rootCollections.isEmpty()) {
            return DomainConfigurationCollectionDetails.EMPTY
        }

        // May be null; mapCollection then returns the root collections with empty element lists
        // instead of failing.
        val rootDomainObject = getRootDomainObject(profileCode, head, regionCode, versionNumber)
        return DomainConfigurationCollectionDetails(mapCollections(rootCollections, rootDomainObject, profileCode))
    }

    private fun getRootCollection(
        collectionCode: String,
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String): DomainConfigurationCollectionDetails {

        val rootCollections = findCollectionsOfRootType(profileCode)
        // Fails before the root domain object is fetched.
        if (rootCollections.isEmpty()){
            throw collectionNotFoundException(collectionCode)
        }

        val collection = findCollectionByCode(rootCollections, collectionCode)
        // A null root object is allowed here too and gives the collection an empty element list.
        val rootDomainObject = getRootDomainObject(profileCode, head, regionCode, versionNumber)

        return DomainConfigurationCollectionDetails(listOf(mapCollection(collection, rootDomainObject, profileCode)))
    }

    private fun getCollection(elementPath: String, collectionCode: String, profileCode: String, head: Boolean, regionCode: String, versionNumber: String):
            DomainConfigurationCollectionDetails {

        // Here a missing domain object is an error, unlike the root routes, because the collection
        // is read from this one element.
        val domainObject = getDomainObjectOrThrow(elementPath, profileCode, collectionCode, head, regionCode, versionNumber)
        val collections = findCollections(domainObject, profileCode)
        if (collections.isEmpty()) {
            throw collectionNotFoundException(collectionCode)
        }

        val collection = findCollectionByCode(collections, collectionCode)
        val mappedCollection = findAndMapCollectionElements(collection, domainObject, profileCode)

        return DomainConfigurationCollectionDetails(listOf(mappedCollection))
    }

    private fun mapCollections(collections: List<DomainTreeElementDto>, domainObject: DomainObjectImpl?, profileCode: String): List<DomainConfigurationCollection> {
        return collections.map { mapCollection(it, domainObject, profileCode) }
    }

    private fun mapCollection(
        collection: DomainTreeElementDto,
        domainObject: DomainObjectImpl?,
        profileCode: String,
    ): DomainConfigurationCollection {

        // Without a domain object there are no elements to look up
        return if (domainObject == null) {
            createDomainConfigurationCollectionWithoutElements(collection)
        } else {
            findAndMapCollectionElements(collection, domainObject, profileCode)
        }
    }

    /**
     * Root lookups always use the path "/", whatever path the event carried.
     */
    private fun getRootDomainObject(
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String) = getDomainObject("/", profileCode, head, regionCode, versionNumber)

    private fun getDomainObjectOrThrow(
        elementPath: String,
        profileCode: String,
        collectionCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String): DomainObjectImpl {

        // A null result becomes a not-found error named after the requested collection code, not
        // after the element path.
        return getDomainObject(elementPath, profileCode, head, regionCode, versionNumber) ?: throw collectionNotFoundException(collectionCode)
    }

    private fun getDomainObject(
        elementPath: String,
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String): DomainObjectImpl? {

        logger.debug { "Looking for domain object for path: $elementPath profileCode: $profileCode" }
        // Only head lookups pass region code and version number; the non-head lookup uses just the
        // path and profile, so those event fields are ignored in that case.
        val domainObject = if (head)
            domainCacheServiceWrapper.getHeadDomain(elementPath, profileCode, regionCode, versionNumber)
        else
            domainCacheServiceWrapper.getDomain(elementPath, profileCode)
        domainObject?.let { logDomainObject(it) }

        return domainObject
    }

    private fun findCollectionsOfRootType(profileCode: String): List<DomainTreeElementDto> {
        logger.debug { "Looking for collections for root and profileCode: $profileCode" }
        val collections = domainCacheServiceWrapper.findCollectionOfRootType(true, profileCode)
        logCollections(collections)

        return collections
    }

    private fun findCollections(domainObject: DomainObjectImpl, profileCode: String): List<DomainTreeElementDto> {
        logger.debug { "Looking for collections for domain object with path: ${domainObject.path}" }
        // A null result from the wrapper counts as no sub-collections, which getCollection then
        // reports as not found.
        val collections = domainCacheServiceWrapper.findElementSubCollections(domainObject, profileCode) ?: emptyList()
        logCollections(collections)

        return collections
    }

    /**
     * Matches on collectionCode rather than code; when several descriptors share a collection
     * code, the first one in list order wins.
     */
    private fun findCollectionByCode(collections: List<DomainTreeElementDto>, collectionCode: String): DomainTreeElementDto =
        collections.firstOrNull { it.collectionCode == collectionCode } ?: throw collectionNotFoundException(collectionCode)

    private fun findAndMapCollectionElements(
            collection: DomainTreeElementDto,
            domainObject: DomainObjectImpl,
            profileCode: String): DomainConfigurationCollection {

        val collectionCode = collection.collectionCode
        val collectionParentTypeCode = collection.collectionParentTypeCode
        val elements = findCollectionElements(domainObject, collectionCode, collectionParentTypeCode, profileCode)
        val mappedElements = elements.map { createCollectionElement(it) }

        return createCollection(collection, mappedElements)
    }

    private fun findCollectionElements(
            domainObject: DomainObjectImpl,
            collectionCode: String,
            collectionParentTypeCode: String,
            profileCode: String): List<DomainElementBasicDto> {

        logger.debug { "Looking for collection elements for: domainObject: id: ${domainObject.id} code: ${domainObject.code} name: ${domainObject.name} collectionCode: $collectionCode collectionParentTypeCode: $collectionParentTypeCode profileCode: $profileCode"}
        val elements = domainCacheServiceWrapper.findCollectionElements(domainObject, collectionCode, collectionParentTypeCode, profileCode)
        logElements(elements)

        return elements
    }

    /**
     * A region header is attached only when regionCode is neither null nor empty; its number comes
     * from resolveRegionNumber.
     */
    private fun createCollectionElement(element: DomainElementBasicDto): DomainConfigurationCollectionElementHeader {
        // References already carry their own path and are flagged isReference; other elements need
        // a getPath call by id, so mapping costs one extra service call per non-reference element.
        return if (element is DomainReferenceDto) {
            val path = element.path
            DomainConfigurationCollectionElementHeader(
                path = path,
                code = element.code,
                name = element.name,
                description = element.description,
                isReference = true,
                if (element.regionCode.isNullOrEmpty()) null else RegionHeader(element.regionCode, resolveRegionNumber(element.regionVersionId)),
            )

        } else {
            val path = domainElementServiceWrapper.getPath(element.id)
            DomainConfigurationCollectionElementHeader(
                path = path,
                code = element.code,
                name = element.name,
                description = element.description,
                isReference = false,
                if (element.regionCode.isNullOrEmpty()) null else RegionHeader(element.regionCode, resolveRegionNumber(element.regionVersionId)),
            )
        }
    }

    /**
     * A null regionVersionId gives "", as does a lookup that returns null; otherwise the version
     * number from the region service is used.
     */
    private fun resolveRegionNumber(regionVersionId: Int?): String = regionVersionId?.let { regionServiceWrapper.getVersionNumberById(it) } ?: ""

    /**
     * Copies id, code, name, order and multiplicity from the descriptor;
     * createDomainConfigurationCollectionWithoutElements repeats this mapping with an empty
     * element list, so field changes belong in both.
     */
    private fun createCollection(
        originalCollection: DomainTreeElementDto,
        mappedElements: List<DomainConfigurationCollectionElementHeader>) : DomainConfigurationCollection{
        return DomainConfigurationCollection(
            id = originalCollection.id,
            code = originalCollection.code,
            name = originalCollection.name,
            order = originalCollection.order,
            isMultiple = originalCollection.isMultiple,
            elements = mappedElements
        )
    }

    private fun createDomainConfigurationCollectionWithoutElements(
        collection: DomainTreeElementDto) = DomainConfigurationCollection(
        id = collection.id,
        code = collection.code,
        name = collection.name,
        order = collection.order,
        isMultiple = collection.isMultiple,
        elements = emptyList()
    )

    /**
     * Only builds the exception; each caller decides to throw it.
     */
    private fun collectionNotFoundException(collectionCode: String) = DomainConfigurationCollectionNotFoundException(collectionCode)

    /**
     * A segment with a closing bracket addresses an element, so only bracket-free segments count
     * as collection codes.
     */
    private fun isCollectionCode(code: String) = !DomainPath.containsClosingSquareBracket(code)

    private fun isElementInPath(path: String) = DomainPath.containsClosingSquareBracket(path)

    /**
     * Drops the last two slash-separated parts: "/cfg[1]/items/" becomes "/cfg[1]/items" and then
     * "/cfg[1]", the element that owns the collection.
     */
    private fun getElementPath(normalizedPath: String) =
        normalizedPath
            .substringBeforeLast("/")
            .substringBeforeLast("/")

    /**
     * For "/cfg[1]/items/" this gives "items"; without a trailing slash, "/cfg[1]/items" would
     * give "cfg[1]" instead.
     */
    private fun getLastCodeFromPath(normalizedPath: String): String =
        normalizedPath
            .substringBeforeLast("/")
            .substringAfterLast("/")

    private fun logDomainObject(domainObject: DomainObjectImpl) {
        logger.debug { "Found domain object: id: ${domainObject.id} code: ${domainObject.code} name: ${domainObject.name} path: ${domainObject.path}" }
    }

    /**
     * A null list prints "<empty>", while an empty list prints nothing after the label.
     */
    private fun logCollections(collections: List<DomainTreeElementDto>?) {
        logger.debug { "Found collections: ${collections?.joinToString("|") { "id: ${it.id} code: ${it.code} name: ${it.name}" } ?: "<empty>" }" }
    }

    /**
     * Uses the same format as logCollections, applied to collection elements.
     */
    private fun logElements(elements: List<DomainElementBasicDto>?) {
        logger.debug { "Found collection elements: ${elements?.joinToString("|") { "id: ${it.id} code: ${it.code} name: ${it.name}" } ?: "<empty>" }" }
    }
}
