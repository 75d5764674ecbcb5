// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.common.profiler.ProfilerManager
import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainElementCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.api.dto.domain.DomainTreeElementDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.api.dto.domain.DomainValueType
import io.oblevik.runtime.model.AttributeDefinitionImpl
import io.oblevik.runtime.model.DomainAttribute
import io.oblevik.runtime.model.DomainObjectImpl
import io.oblevik.runtime.model.DomainObjectTypeImpl
import io.oblevik.runtime.model.DomainRegion
import io.oblevik.runtime.model.Tag
import java.util.Optional
import org.springframework.stereotype.Service

/** Reading the domain configuration: elements by path, the runtime objects, collections and what may be copied or referenced. */
@Service
class DomainCacheService(private val store: DomainStore, private val regionService: RegionService) {

    fun getCompleteDomainElement(path: String, profileCode: String): DomainElementDto? =
        store.find(path, profileCode)?.let { e ->
            DomainViews.complete(store, e).also { dto ->
                dto.path = normalize(path, e); dto.typeNature = store.natureOf(e)
                dto.regionNumber = e.regionVersionId?.let { regionService.findVersionById(it)?.number }
            }
        }

    fun getDomain(path: String, profileCode: String): DomainObjectImpl? = ProfilerManager.getProfiler(DOMAIN_CACHE).profile(path) {
        store.find(path, profileCode)?.let { toObject(it, normalize(path, it)) { true } }
    }

    fun getDomainForProfileWithAllVersions(profileCode: String, path: String): DomainObjectImpl? = getDomain(path, profileCode)

    /** The element at [path] with only what belongs to no region or to version [versionNumber] of [regionCode]. */
    fun getHeadDomain(path: String, profileCode: String, regionCode: String?, versionNumber: String?): DomainObjectImpl? {
        val versionId = regionCode?.let { regionService.findExistingVersionBy(profileCode, it, versionNumber ?: return@let null)?.id }
        val include = { e: DomainStore.Element -> e.regionVersionId == null || e.regionVersionId == versionId }
        return store.find(path, profileCode, include)?.let { e -> toObject(e, normalize(path, e), include) }
    }

    /** The type collection [collectionCode] (of type [collectionType], where given) as a tree node. */
    fun getCollection(collectionCode: String, collectionType: String?, profileCode: String): DomainTreeElementDto? =
        store.types(profileCode).flatMap { t -> store.collectionsOf(t.id).map { t to it } }
            .firstOrNull { (t, c) -> c.code == collectionCode && (collectionType == null || t.code == collectionType || c.typeCode == collectionType) }
            ?.let { (t, c) -> tree(c, t.code, "") }

    /** Elements of the collection's type elsewhere in the profile, that may be copied into it. */
    fun findElementsToCopy(parentPath: String, collectionCode: String, collectionParentCode: String, profileCode: String): List<DomainReferenceDto> {
        val collection = store.collectionOf(collectionParentCode, collectionCode, profileCode) ?: return emptyList()
        return store.elements(profileCode).filter { it.typeCode == collection.typeCode }.map { DomainViews.reference(store, it) }
    }

    /** Elements of the collection's type that do not stand in it yet, that may be referenced from it. */
    fun findElementsToReference(parentPath: String, collectionCode: String, collectionParentCode: String, profileCode: String): Set<DomainReferenceDto> {
        val collection = store.collectionOf(collectionParentCode, collectionCode, profileCode) ?: return emptySet()
        val present = store.find(parentPath, profileCode)?.let { p -> store.childrenOf(p, collectionCode).map { it.id } }.orEmpty()
        return store.elements(profileCode).filter { it.typeCode == collection.typeCode && it.id !in present }
            .map { DomainViews.reference(store, it) }.toCollection(LinkedHashSet())
    }

    /** The value of each attribute of each element of the profile (its type's default where it has none). */
    fun findAllAttributesForCurrentProfileCode(profileCode: String): List<DomainAttribute> =
        store.elements(profileCode).flatMap { e ->
            val path = store.pathOf(e).let { if (it == DomainStore.ROOT) "" else it }
            store.type(e.typeCode, profileCode)?.let { t -> store.attributesOf(t.id) }.orEmpty().map { attribute(it, e.values[it.code], "$path/${it.code}") }
        }

    /** The attribute value at [code]: the path of an element and the attribute's code. */
    fun findAttribute(code: String, profileCode: String): Optional<DomainAttribute> =
        Optional.ofNullable(findAllAttributesForCurrentProfileCode(profileCode).firstOrNull { it.path == DomainStore.ROOT + code.trim().trimStart('/') })

    fun findCollectionOfRootType(forceFromDb: Boolean, listener: Any?, profileCode: String): List<DomainTreeElementDto> {
        val rootType = store.rootType(profileCode) ?: return emptyList()
        return store.collectionsOf(rootType.id).map { tree(it, rootType.code, DomainStore.ROOT) }
    }

    fun findElementSubCollections(domainObject: DomainObjectImpl, profileCode: String): List<DomainElementCollectionDto>? {
        val element = store.element(domainObject.id) ?: return null
        val type = store.type(element.typeCode, profileCode) ?: return emptyList()
        return store.collectionsOf(type.id).mapIndexed { i, c ->
            DomainElementCollectionDto().also { dto ->
                dto.id = c.id; dto.code = c.code; dto.name = c.name.orEmpty(); dto.isMultiple = c.multiple; dto.order = i
                dto.collectionCode = c.code; dto.collectionParentTypeCode = type.code; dto.isVisible = c.isVisible
                dto.elements = store.childrenOf(element, c.code).filter { child -> domainObject.children.any { it.id == child.id } }.map { DomainViews.basic(store, it) }.toMutableList()
            }
        }
    }

    fun findSubCollections(domainObject: DomainObjectImpl): List<DomainTreeElementDto> {
        val type = store.element(domainObject.id)?.let { store.type(it.typeCode, it.profileCode) } ?: return emptyList()
        return store.collectionsOf(type.id).map { tree(it, type.code, domainObject.path ?: DomainStore.ROOT) }
    }

    fun findCollectionElements(domainObject: DomainObjectImpl, collectionCode: String, collectionParentTypeCode: String, profileCode: String): List<DomainElementBasicDto> {
        val element = store.element(domainObject.id) ?: return emptyList()
        return store.childrenOf(element, collectionCode).filter { c -> domainObject.children.any { it.id == c.id } }.map { c ->
            val path = store.placePath(domainObject.path ?: DomainStore.ROOT, collectionCode, c.code)
            if (c.parentId == element.id) DomainViews.basic(store, c).also { it.path = path } else DomainViews.reference(store, c, path, element.id)
        }
    }

    private companion object {
        const val DOMAIN_CACHE = "domainCache"
    }

    private fun tree(c: DomainTypeCollectionDto, ownerTypeCode: String, parentPath: String) = DomainTreeElementDto().also { dto ->
        dto.id = c.id; dto.code = c.code; dto.name = c.name.orEmpty(); dto.collectionCode = c.code; dto.collectionParentTypeCode = ownerTypeCode
        dto.isMultiple = c.multiple; dto.isVisible = c.isVisible; dto.order = store.collectionsOf(c.typeId).indexOf(c); dto.path = (if (parentPath == DomainStore.ROOT) "" else parentPath) + "/" + c.code
    }

    private fun normalize(path: String, e: DomainStore.Element) = path.trim().trimEnd('/').ifEmpty { store.pathOf(e) }

    private fun toObject(e: DomainStore.Element, path: String, include: (DomainStore.Element) -> Boolean): DomainObjectImpl {
        val own = store.childrenOf(e).filter(include)
        val children = own.map { c -> toObject(c, store.placePath(path, collectionAt(e, c), c.code), include) }
        val referenced = store.references.filter { it.parentId == e.id }.groupBy({ it.collectionCode }, { it.elementId })
        val type = store.type(e.typeCode, e.profileCode)
        val definitions = type?.let { t -> store.attributesOf(t.id) }.orEmpty()
        return DomainObjectImpl(
            e.id, e.code, e.name.orEmpty(), e.description, path, e.parentId, store.natureOf(e),
            e.regionVersionId?.let { DomainRegion(it, e.regionCode, regionService.findVersionById(it)?.number) },
            objectType(e), e.typeCode, e.tags.map { Tag(it) },
            definitions.filter { e.values.containsKey(it.code) }.map { attribute(it, e.values[it.code], null) },
            children.toCollection(LinkedHashSet()), referenced,
            e.extraAttributes.map { x ->
                val (type, value) = DomainValueType.split(x.value, DomainValueType.VALUE)
                DomainAttribute(x.id, x.code, x.name, x.description, x.type, value, type)
            }
        )
    }

    /** The collection [e] stands in, described by its type: attribute definitions and the collections under it. */
    private fun objectType(e: DomainStore.Element): DomainObjectTypeImpl {
        val parent = store.element(e.parentId)
        val collection = parent?.let { store.collectionOf(it.typeCode, e.collectionCode, e.profileCode) }
        return typeNode(collection, e.collectionCode ?: e.typeCode, e.typeCode, e.profileCode, mutableSetOf())
    }

    /** The type node of collection [c] (of the root where null, coded [code]) whose elements are of type [typeCode]. */
    private fun typeNode(c: DomainTypeCollectionDto?, code: String, typeCode: String, profileCode: String, seen: MutableSet<String>): DomainObjectTypeImpl {
        val type = store.type(typeCode, profileCode)
        val definitions = type?.let { t -> store.attributesOf(t.id) }.orEmpty().map {
            AttributeDefinitionImpl(it.id, it.code, it.name, it.description, it.attrOrder, it.groupName, it.groupOrder, it.defaultValue.value, it.defaultValue.refType)
        }
        val children = if (type == null || !seen.add(typeCode)) emptyList()
        else store.collectionsOf(type.id).map { typeNode(it, it.code, it.typeCode, profileCode, seen) }
        return DomainObjectTypeImpl(
            c?.id ?: 0, code, c?.name ?: code, c?.let { store.collectionsOf(it.typeId).indexOf(it) } ?: 0, c?.isVisible ?: true,
            c?.multiple ?: false, definitions, children
        )
    }

    private fun collectionAt(parent: DomainStore.Element, child: DomainStore.Element) =
        if (child.parentId == parent.id) child.collectionCode
        else store.references.first { it.parentId == parent.id && it.elementId == child.id }.collectionCode

    private fun attribute(a: DomainTypeAttributeDto, value: String?, path: String?): DomainAttribute {
        val (type, text) = DomainValueType.split(value, a.defaultValue.refType).takeIf { value != null } ?: ((a.defaultValue.refType ?: DomainValueType.VALUE) to a.defaultValue.value)
        return DomainAttribute(a.id, a.code, a.name, a.description, a.typeCode, text, type, path)
    }
}

/** Where an element is referenced from. */
@Service
class DomainReferenceService(private val store: DomainStore) {

    fun findReferencesOf(element: DomainElementBasicDto, profileCode: String): List<DomainReferenceDto> {
        val e = store.element(element.id) ?: return emptyList()
        return store.references.filter { it.elementId == e.id }.mapNotNull { r ->
            store.element(r.parentId)?.let { p -> DomainViews.reference(store, e, store.placePath(store.pathOf(p), r.collectionCode, e.code), p.id) }
        }
    }
}
