// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainElementExtraAttrDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.service.profile.ProfileUsage
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/**
 * The domain model of each profile: types with their attributes and collections, and the element tree built from
 * them. The root element (of the root type) has the path "/"; an element stands in a collection of its parent and has
 * the path `<parent path>/<collection>[<code>]`. An element can be referenced from other collections too.
 */
@Component
class DomainStore : ProfileUsage {

    class Element(
        val id: Int,
        var code: String,
        var name: String?,
        var description: String?,
        var typeCode: String,
        val profileCode: String,
        var parentId: Int?,
        var collectionCode: String?,
    ) {
        var regionVersionId: Int? = null
        var regionCode: String? = null
        var tags: List<String> = emptyList()
        val values: MutableMap<String, String?> = LinkedHashMap()
        /** Attributes beyond those of the type, with their values. */
        var extraAttributes: List<DomainElementExtraAttrDto> = emptyList()
    }

    /** The element [elementId] stands also in collection [collectionCode] of element [parentId]. */
    data class Reference(val elementId: Int, val parentId: Int, val collectionCode: String)

    val types = mutableListOf<DomainTypeDto>()
    val attributes = mutableListOf<DomainTypeAttributeDto>()
    val collections = mutableListOf<DomainTypeCollectionDto>()
    val elements = mutableListOf<Element>()
    val references = mutableListOf<Reference>()
    private val nextId = AtomicInteger()

    fun newId() = nextId.incrementAndGet()

    @Synchronized
    fun types(profileCode: String?) = types.filter { profileCode == null || it.profileCode == profileCode }

    @Synchronized
    fun type(code: String?, profileCode: String?) = types.firstOrNull { it.code == code && (profileCode == null || it.profileCode == profileCode) }

    fun rootType(profileCode: String?) = types(profileCode).firstOrNull { it.isRootType }

    @Synchronized
    fun attributesOf(typeId: Int) = attributes.filter { it.typeId == typeId }.sortedWith(compareBy({ it.groupOrder ?: 0 }, { it.attrOrder ?: 0 }))

    @Synchronized
    fun collectionsOf(typeId: Int) = collections.filter { it.typeId == typeId }

    fun collectionOf(typeCode: String, collectionCode: String?, profileCode: String?): DomainTypeCollectionDto? =
        type(typeCode, profileCode)?.let { t -> collectionsOf(t.id).firstOrNull { it.code == collectionCode } }

    @Synchronized
    fun elements(profileCode: String?) = elements.filter { profileCode == null || it.profileCode == profileCode }

    @Synchronized
    fun element(id: Int?) = elements.firstOrNull { it.id == id }

    fun root(profileCode: String?) = elements(profileCode).firstOrNull { it.parentId == null }

    /** Creates the root element of the profile where there is none and the root type is set. */
    @Synchronized
    fun ensureRoot(profileCode: String) {
        val rootType = rootType(profileCode) ?: return
        if (root(profileCode) == null) elements += Element(newId(), rootType.code, rootType.name, null, rootType.code, profileCode, null, null)
    }

    fun pathOf(e: Element): String {
        val parent = element(e.parentId) ?: return ROOT
        return placePath(pathOf(parent), e.collectionCode, e.code)
    }

    fun placePath(parentPath: String, collectionCode: String?, code: String) = (if (parentPath == ROOT) "" else parentPath) + "/$collectionCode[$code]"

    /** The elements standing in collection [collectionCode] of [parent]: its own and those referenced there. */
    @Synchronized
    fun childrenOf(parent: Element, collectionCode: String? = null): List<Element> =
        elements.filter { it.parentId == parent.id && (collectionCode == null || it.collectionCode == collectionCode) } +
            references.filter { it.parentId == parent.id && (collectionCode == null || it.collectionCode == collectionCode) }
                .mapNotNull { element(it.elementId) }

    /** The element at [path] (also where it stands by reference), through elements that [include] takes only. */
    fun find(path: String, profileCode: String?, include: (Element) -> Boolean = { true }): Element? {
        val trimmed = path.trim().trimEnd('/').ifEmpty { ROOT }
        var current = root(profileCode) ?: return null
        if (trimmed == ROOT) return current
        SEGMENT.findAll(trimmed).forEach { m ->
            val (collection, code) = m.destructured
            current = childrenOf(current, collection).firstOrNull { it.code == code && include(it) } ?: return null
        }
        return current
    }

    /** The element and all elements under it that it owns. */
    @Synchronized
    fun subtree(e: Element): List<Element> = listOf(e) + elements.filter { it.parentId == e.id }.flatMap { subtree(it) }

    @Synchronized
    fun removeElement(e: Element) {
        val gone = subtree(e).map { it.id }.toSet()
        elements.removeIf { it.id in gone }
        references.removeIf { it.elementId in gone || it.parentId in gone }
    }

    fun natureOf(e: Element): TypeNature = type(e.typeCode, e.profileCode)?.typeNature ?: TypeNature.CONFIGURATION

    override fun isProfileUsed(profileCode: String) = types(profileCode).isNotEmpty()

    @Synchronized
    override fun removeProfileElements(profileCode: String) {
        val typeIds = types(profileCode).map { it.id }.toSet()
        elements.filter { it.profileCode == profileCode }.forEach { e -> references.removeIf { it.elementId == e.id || it.parentId == e.id } }
        elements.removeIf { it.profileCode == profileCode }
        attributes.removeIf { it.typeId in typeIds }
        collections.removeIf { it.typeId in typeIds }
        types.removeIf { it.id in typeIds }
    }

    companion object {
        const val ROOT = "/"
        private val SEGMENT = Regex("/([^/\\[]+)\\[([^\\]]*)]")
    }
}
