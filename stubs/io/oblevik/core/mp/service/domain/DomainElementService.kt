// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.domain.DomainElementAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainElementExtraAttrDto
import io.oblevik.core.mp.api.dto.domain.DomainElementInfo
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.region.RegionVersionAttacher
import io.oblevik.core.mp.service.region.RegionVersionContent
import org.springframework.stereotype.Service

/** Creating, changing, copying, referencing and removing the elements of a profile's domain configuration. */
@Service
class DomainElementService(private val store: DomainStore) : RegionVersionContent, RegionVersionAttacher {

    override val type = MpElementType.DOMAIN_OBJECT

    fun countByRegionVersion(regionVersionId: Int): Long = store.elements(null).count { it.regionVersionId == regionVersionId }.toLong()

    /** Creates the element in its collection under its parent (id 0), or changes its header. */
    @Synchronized
    fun save(dto: DomainElementBasicDto, profileCode: String): DomainElementBasicDto {
        val existing = store.element(dto.id.takeIf { it != 0 })
        val element = existing ?: run {
            val parent = requireNotNull(store.element(dto.parentId) ?: store.find(dto.path.substringBeforeLast('/').ifEmpty { DomainStore.ROOT }, profileCode)) {
                "No parent element for ${dto.code}"
            }
            val collection = store.collections.firstOrNull { it.id == dto.collectionId }
                ?: requireNotNull(store.collectionOf(parent.typeCode, dto.collectionCode, profileCode)) { "No collection ${dto.collectionCode}" }
            require(store.childrenOf(parent, collection.code).none { it.code == dto.code }) { "Element ${dto.code} already exists in ${collection.code}" }
            DomainStore.Element(store.newId(), dto.code, dto.name, dto.description, collection.typeCode, profileCode, parent.id, collection.code)
                .also { store.elements += it }
        }
        element.code = dto.code; element.name = dto.name; element.description = dto.description
        element.tags = dto.tags.map { it.name }
        dto.regionVersionId?.let { element.regionVersionId = it; element.regionCode = dto.regionCode }
        return DomainViews.basic(store, element)
    }

    /** Changes the header and attribute values of the element [id]. */
    @Synchronized
    fun updateElement(dto: DomainElementDto, id: Int, profileCode: String): DomainElementDto {
        val element = requireNotNull(store.element(id)) { "No domain element $id" }
        save(dto.also { it.id = id }, profileCode)
        dto.attributes.forEach { element.values[it.code] = it.value }
        if (dto.isExtraAttrModified) element.extraAttributes = dto.extraAttributes.map { x ->
            DomainElementExtraAttrDto(x.id.takeIf { it > 0 } ?: store.newId(), x.code, x.name, x.type, x.value).also { it.description = x.description }
        }
        return DomainViews.complete(store, element)
    }

    fun getFullPathToElement(id: Int, withCollection: Boolean): String = store.pathOf(requireNotNull(store.element(id)) { "No domain element $id" })

    /** Removes the element where [element] names it: a reference is dropped, an element of its own is removed with all under it. */
    @Synchronized
    fun remove(element: DomainReferenceDto, parentId: Int?, profileCode: String) {
        val target = requireNotNull(store.element(element.id.takeIf { it != 0 }) ?: store.find(element.path, profileCode)) { "No domain element ${element.path}" }
        val reference = store.references.firstOrNull { it.elementId == target.id && it.parentId == parentId }
        if (reference != null) store.references.remove(reference) else store.removeElement(target)
    }

    /** Removes all elements of the profile but its root. */
    @Synchronized
    fun removeAll(profileCode: String) {
        store.elements(profileCode).filter { it.parentId != null && store.element(it.parentId)?.parentId == null }.forEach { store.removeElement(it) }
        store.references.removeIf { r -> store.element(r.elementId) == null }
    }

    @Synchronized
    fun removeElementAndReferences(element: DomainElementBasicDto, references: List<DomainReferenceDto>, profileCode: String) {
        store.element(element.id)?.let { store.removeElement(it) }
    }

    /** The elements [ids] come to stand also in collection [collectionId] of element [collectionParentId]. */
    @Synchronized
    fun saveReferences(ids: List<Int>, collectionParentId: Int?, collectionId: Int, profileCode: String) {
        val parent = requireNotNull(store.element(collectionParentId) ?: store.root(profileCode)) { "No parent element $collectionParentId" }
        val collection = requireNotNull(store.collections.firstOrNull { it.id == collectionId }) { "No collection $collectionId" }
        ids.forEach { id ->
            val element = requireNotNull(store.element(id)) { "No domain element $id" }
            require(element.typeCode == collection.typeCode) { "${element.code} is not of type ${collection.typeCode}" }
            require(store.childrenOf(parent, collection.code).none { it.id == id }) { "${element.code} is already in ${collection.code}" }
            store.references += DomainStore.Reference(id, parent.id, collection.code)
        }
    }

    /** Copies the element [element] names (with all it owns) under the element at [parentPath], with the code it gives. */
    @Synchronized
    fun makeDeepCopy(parentPath: String, element: DomainReferenceDto, profileCode: String) {
        val source = requireNotNull(store.element(element.id.takeIf { it != 0 }) ?: store.find(element.path, profileCode)) {
            "No domain element ${element.path}"
        }
        val parent = requireNotNull(store.find(parentPath, profileCode)) { "No domain element $parentPath" }
        val collection = (element.collectionCode ?: source.collectionCode).takeIf { store.collectionOf(parent.typeCode, it, profileCode) != null }
            ?: store.type(parent.typeCode, profileCode)?.let { t -> store.collectionsOf(t.id).firstOrNull { it.typeCode == source.typeCode }?.code }
        require(store.childrenOf(parent, collection).none { it.code == element.code }) { "Element ${element.code} already exists in $collection" }
        copy(source, parent.id, collection, element.code, element.name ?: source.name)
    }

    private fun copy(source: DomainStore.Element, parentId: Int, collection: String?, code: String, name: String?) {
        val copy = DomainStore.Element(store.newId(), code, name, source.description, source.typeCode, source.profileCode, parentId, collection)
        copy.tags = source.tags; copy.regionVersionId = source.regionVersionId; copy.regionCode = source.regionCode
        copy.values.putAll(source.values); copy.extraAttributes = source.extraAttributes
        store.elements += copy
        store.elements.filter { it.parentId == source.id }.forEach { copy(it, copy.id, it.collectionCode, it.code, it.name) }
    }

    fun detachRegionFromProduct(id: Int, profileCode: String) {
        store.element(id)?.let { e -> store.subtree(e).forEach { it.regionVersionId = null; it.regionCode = null } }
    }

    /** The elements standing in the type collection [collectionId]. */
    fun findAllElementsWithColl(collectionId: Int): List<DomainElementInfo> {
        val collection = store.collections.firstOrNull { it.id == collectionId } ?: return emptyList()
        val ownerType = store.types.firstOrNull { it.id == collection.typeId } ?: return emptyList()
        return store.elements(ownerType.profileCode).filter { it.typeCode == ownerType.code }
            .flatMap { store.childrenOf(it, collection.code).map { c -> DomainElementInfo(c.id, c.code, store.placePath(store.pathOf(it), collection.code, c.code)) } }
    }

    override fun attach(elementId: Int, versions: List<RegionVersionDto>) {
        val e = requireNotNull(store.element(elementId)) { "No domain element $elementId" }
        val version = versions.single()
        store.subtree(e).forEach { it.regionVersionId = version.id; it.regionCode = version.regionCode }
    }

    override fun countAttached(regionVersionId: Int) = mapOf(type.name to countByRegionVersion(regionVersionId))

    override fun removeAttached(regionVersionId: Int) =
        store.elements(null).filter { it.regionVersionId == regionVersionId }.forEach { store.removeElement(it) }

    override fun copyAttached(fromVersion: RegionVersionDto, toVersion: RegionVersionDto) {}
}

/** Turns the stored domain into the engine's DTOs. */
internal object DomainViews {

    fun basic(store: DomainStore, e: DomainStore.Element) = fill(store, e, DomainElementBasicDto())

    fun reference(store: DomainStore, e: DomainStore.Element, path: String = store.pathOf(e), parentId: Int? = e.parentId) =
        fill(store, e, DomainReferenceDto()).also { it.path = path; it.parentId = parentId }

    fun complete(store: DomainStore, e: DomainStore.Element): DomainElementDto = fill(store, e, DomainElementDto()).also { dto ->
        dto.collectionTypeCode = e.typeCode
        val type = store.type(e.typeCode, e.profileCode)
        dto.attributes = type?.let { t -> store.attributesOf(t.id) }.orEmpty()
            .map { DomainElementAttributeDto(it.code, e.values[it.code] ?: it.defaultValue.value, it.defaultValue.refType) }
            .toMutableList()
        dto.extraAttributes = e.extraAttributes
    }

    private fun <T : DomainElementBasicDto> fill(store: DomainStore, e: DomainStore.Element, dto: T): T = dto.apply {
        id = e.id; code = e.code; name = e.name; description = e.description; path = store.pathOf(e); typeCode = e.typeCode
        collectionCode = e.collectionCode; parentId = e.parentId; regionVersionId = e.regionVersionId; regionCode = e.regionCode
        profileCode = e.profileCode; tags = e.tags.map { t -> TagDto().also { it.name = t } }
        collectionId = store.element(e.parentId)?.let { p -> store.collectionOf(p.typeCode, e.collectionCode, e.profileCode)?.id } ?: 0
    }
}
