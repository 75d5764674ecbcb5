/*
 * Looks up one domain configuration element by path and turns it into a
 * DomainConfigurationElementDetails. handle trims the path and rejects it unless its last segment
 * holds a ']'. getElement then fetches the object through DomainCacheServiceWrapper, either the
 * head version for a region and version or the plain one. The object is mapped field by field,
 * with helpers for tags, path, static and dynamic attributes and sub-collections, and the
 * sub-collections need a second wrapper call. A failed check or a missing object ends in
 * DomainConfigurationElementNotFoundStudioException carrying the last path code, and the class
 * keeps no state besides the wrapper and a logger.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.mp.api.dto.domain.DomainElementCollectionDto
import io.oblevik.runtime.model.AttributeDefinition
import io.oblevik.runtime.model.AttributeDefinitionImpl
import io.oblevik.runtime.model.DomainAttribute
import io.oblevik.runtime.model.DomainObjectImpl
import io.oblevik.runtime.model.DomainObjectTypeImpl
import io.oblevik.runtime.model.Tag
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails.Attribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails.AttributeValue
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails.Collection
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails.DynamicAttribute

internal class GetDomainConfigurationElementDetailsAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationElementDetailsPort {

    private val logger = KotlinLogging.logger {}

    override fun handle(event: GetDomainConfigurationElementDetailsEvent): DomainConfigurationElementDetails {
        val profileCode = event.profileCode
        val normalizedPath = DomainPath.normalize(event.path)
        // Drops everything after the last '/', so a trailing separator is removed, while a path
        // without one loses its last segment: "/root/items[a]/" becomes "/root/items[a]" but
        // "/root/items[a]" becomes "/root". A path with no '/' at all is kept whole.
        val pathWithoutEndingSeparator = getPathWithoutEndingSeparator(normalizedPath)
        val lastCode = getLastCodeFromPath(pathWithoutEndingSeparator)
        // For the trimmed "/root/items[a]" the last code is "items[a]", which passes because it
        // holds ']'; a last code such as "items" is refused before any cache lookup.
        if (!isElement(lastCode)) {
            throw elementNotFoundException(lastCode)
        }
        return getElement(pathWithoutEndingSeparator, profileCode, event.head, event.regionCode, event.versionNumber)
    }

    private fun getElement(
        path: String,
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String,
    ): DomainConfigurationElementDetails {
        // Throws the not-found exception when the wrapper returns null, so every field below reads
        // from an existing object.
        val domainObject = getDomainObjectOrThrow(path, profileCode, head, regionCode, versionNumber)
        // Both casts of collection require it to be a DomainObjectTypeImpl, otherwise
        // ClassCastException is thrown; when region is null, the three region fields are all null.
        return DomainConfigurationElementDetails(
            id = domainObject.id,
            code = domainObject.code,
            name = domainObject.name,
            description = domainObject.description,
            parentId = domainObject.parentId,
            sessionId = domainObject.sessionId,
            typeNature = domainObject.typeNature,
            regionVersionId = domainObject.region?.versionId,
            regionCode = domainObject.region?.regionCode,
            versionNumber = domainObject.region?.versionNumber,
            collectionTypeId = (domainObject.collection as DomainObjectTypeImpl).id,
            collectionTypeCode = domainObject.collection.code,
            collectionType = domainObject.collectionType,
            multiple = (domainObject.collection as DomainObjectTypeImpl).isMultiple,
            tags = mapTags(domainObject.tagList),
            path = resolvePath(domainObject),
            dynamicAttributes = mapDynamicAttributes(domainObject.dynamicAttributes),
            attributes = mapAttributes(domainObject),
            collections = findElementCollections(domainObject, profileCode),
        )
    }

    /**
     * A null list gives an empty set, and tags sharing a name appear only once.
     */
    private fun mapTags(tags: List<Tag>?): Set<String> {
        return tags?.map { tag -> tag.name }?.toSet() ?: setOf()
    }

    // element paths end with ']' and are used as they are, others are resolved to the full path
    private fun resolvePath(domainObject: DomainObjectImpl): String {
        return when {
            // The !! makes a null value in whichever property is chosen throw
            // NullPointerException.
            DomainPath.endsWithClosingSquareBracket(domainObject.path) -> domainObject.path!!
            else -> domainObject.fullPath!!
        }
    }

    /**
     * Builds one Attribute per definition of the object's type, in the definitions' order, each
     * cast to AttributeDefinitionImpl; a definition with no matching attribute on the object gets
     * a null value.
     */
    private fun mapAttributes(domainObject: DomainObjectImpl): List<Attribute> {
        return domainObject.typeCollection.attributeDefinitions
            .map { it as AttributeDefinitionImpl }
            .map {
                Attribute(
                    id = it.id,
                    code = it.code,
                    name = it.name,
                    description = it.description,
                    order = it.order,
                    groupName = it.groupName,
                    groupOrder = it.groupOrder,
                    defaultValue = resolveDefaultValue(it),
                    value = resolveValue(domainObject, it),
                )
            }
    }

    /**
     * A null list gives an empty list; the value type comes from the converter applied to the
     * string form of rawType.
     */
    private fun mapDynamicAttributes(dynamicAttributes: List<DomainAttribute>?): List<DynamicAttribute> {
        return dynamicAttributes?.map {
            DynamicAttribute(
                id = it.id,
                code = it.code,
                name = it.name,
                description = it.description,
                type = it.type,
                value = AttributeValue(
                    value = it.rawValue,
                    type = DomainConfigurationConverter.map(it.rawType.toString())
                ),
            )
        } ?: listOf()
    }

    /**
     * The wrapper is asked with the whole object and the profile code; a null result gives an
     * empty list, and itemsCount is taken from howManyChildren.
     */
    private fun findElementCollections(domainObject: DomainObjectImpl, profileCode: String): List<Collection> {
        logger.debug { "Looking for element collections for domain object with path: ${domainObject.path} profileCode: $profileCode" }
        val list = domainCacheServiceWrapper.findElementSubCollections(domainObject, profileCode)
        logCollections(list)
        return list?.map {
            Collection(
                id = it.id,
                code = it.code,
                name = it.name,
                itemsCount = it.howManyChildren
            )
        } ?: listOf()
    }

    /**
     * The message block runs only when debug logging is on; a null list logs "<empty>", while an
     * empty list logs nothing after the colon.
     */
    private fun logCollections(collections: List<DomainElementCollectionDto>?) {
        logger.debug {
            val logMessage = collections?.joinToString("|") {
                "id: ${it.id} code: ${it.code} name: ${it.name}"
            } ?: "<empty>"
            "Found collections: $logMessage"
        }
    }


    /**
     * Matches the object's attributes by code and takes the first; later ones with the same code
     * are ignored, and no match gives null.
     */
    private fun resolveValue(domainObject: DomainObjectImpl, attr: AttributeDefinition): AttributeValue? {
        val domainAttribute = domainObject.attributes.firstOrNull {
            it.code == attr.code
        }
        return domainAttribute?.let {
            AttributeValue(
                value = it.rawValue,
                type = DomainConfigurationConverter.map(it.rawType.name)
            )
        }
    }

    /**
     * Only a definition with a defaultType gets a default; a missing defaultValue then becomes an
     * empty string while that type is kept.
     */
    private fun resolveDefaultValue(attribute: AttributeDefinitionImpl): AttributeValue? {
        return attribute.defaultType?.let {
            AttributeValue(
                value = attribute.defaultValue ?: "",
                type = DomainConfigurationConverter.map(it.name)
            )
        }
    }

    private fun getDomainObjectOrThrow(
        path: String,
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String
    ): DomainObjectImpl {
        // The exception carries the last code of the already trimmed path, as in handle.
        return getDomainObject(path, profileCode, head, regionCode, versionNumber)
            ?: throw elementNotFoundException(getLastCodeFromPath(path))
    }

    private fun getDomainObject(
        path: String,
        profileCode: String,
        head: Boolean,
        regionCode: String,
        versionNumber: String
    ): DomainObjectImpl? {
        logger.debug { "Looking for domain object for path: $path profileCode: $profileCode" }
        // Only the head lookup uses regionCode and versionNumber; getDomain ignores them.
        val domainObject = if (head) {
            domainCacheServiceWrapper.getHeadDomain(
                path = path,
                profileCode = profileCode,
                regionCode = regionCode,
                versionNumber = versionNumber
            )
        } else {
            domainCacheServiceWrapper.getDomain(
                path = path,
                profileCode = profileCode
            )
        }
        domainObject?.let {
            logger.debug { "Found domain object: id: ${it.id} code: ${it.code} name: ${it.name} path: ${it.path}" }
        }
        return domainObject
    }

    private fun elementNotFoundException(elementCode: String): DomainConfigurationElementNotFoundStudioException =
        DomainConfigurationElementNotFoundStudioException(elementCode)

    /**
     * True when ']' appears anywhere in the code, not only at its end.
     */
    private fun isElement(pathCode: String) = DomainPath.containsClosingSquareBracket(pathCode)

    /**
     * For "/root/items[a]" this returns "items[a]".
     */
    private fun getLastCodeFromPath(pathWithoutEndingSeparator: String): String =
        pathWithoutEndingSeparator.substringAfterLast("/")

    private fun getPathWithoutEndingSeparator(path: String): String =
        path.substringBeforeLast("/")
}
