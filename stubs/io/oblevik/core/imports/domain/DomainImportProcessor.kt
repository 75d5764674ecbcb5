// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.domain

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.imports.domain.xml.DomainImportStatus
import io.oblevik.core.imports.xml.domain.XmlDomainElement
import io.oblevik.core.mp.api.dto.domain.DomainElementExtraAttrDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeValueDto
import io.oblevik.core.mp.api.dto.domain.DomainValueType
import io.oblevik.core.mp.service.domain.DomainStore
import org.springframework.stereotype.Service

/** Applies an imported domain to the profile, counting what stayed the same, was created, modified or deleted. */
@Service
class DomainImportProcessor(private val store: DomainStore) {

    @Synchronized
    fun process(context: DomainImportContext): DomainImportStatus {
        val status = DomainImportStatus()
        val profile = context.profileCode
        val config = context.importConfiguration
        importTypes(context, profile, status)
        if (!config.isOnlyDefinition) importElements(context.definition.domainElements, profile, config.isDeleteUnused, status)
        return status
    }

    private fun importTypes(context: DomainImportContext, profile: String, status: DomainImportStatus) {
        val xmlTypes = context.definition.domainTypes
        xmlTypes.forEach { x ->
            val existing = store.type(x.code, profile)
            val nature = x.typeNature?.let { TypeNature.valueOf(it) } ?: TypeNature.CONFIGURATION
            if (existing == null) {
                store.types += DomainTypeDto().also {
                    it.id = store.newId(); it.code = x.code; it.name = x.name; it.description = x.description; it.isRootType = x.rootType
                    it.typeNature = nature; it.profileCode = profile
                }
                status.types.created++
            } else if (existing.name != x.name || existing.description != x.description || existing.isRootType != x.rootType || existing.typeNature != nature) {
                existing.name = x.name; existing.description = x.description; existing.isRootType = x.rootType; existing.typeNature = nature
                status.types.modified++
            } else {
                status.types.same++
            }
        }
        xmlTypes.forEach { x ->
            val type = store.type(x.code, profile)!!
            val attrs = store.attributesOf(type.id)
            x.attributes.forEach { a ->
                val current = attrs.firstOrNull { it.code == a.code }
                val default = DomainTypeValueDto(a.defaultType?.let { DomainValueType.valueOf(it) }, a.defaultValue)
                val changed = current == null || current.name != a.name || current.groupName != a.group || current.attrOrder != a.attrOrder ||
                    current.groupOrder != a.groupOrder || current.defaultValue.value != a.defaultValue || current.description != a.description
                if (current != null && !changed) { status.typesAttribute.same++; return@forEach }
                if (current == null) status.typesAttribute.created++ else status.typesAttribute.modified++
                store.attributes.removeIf { it === current }
                store.attributes += DomainTypeAttributeDto().also {
                    it.id = current?.id ?: store.newId(); it.typeId = type.id; it.typeCode = type.code; it.code = a.code; it.name = a.name
                    it.groupName = a.group; it.attrOrder = a.attrOrder; it.groupOrder = a.groupOrder; it.defaultValue = default; it.description = a.description
                }
            }
            val collections = store.collectionsOf(type.id)
            x.collections.forEach { c ->
                val current = collections.firstOrNull { it.code == c.code }
                val changed = current == null || current.name != c.name || current.typeCode != c.typeCode || current.multiple != c.multiple ||
                    current.inTree != c.inTree || current.isVisible != c.visible
                if (current != null && !changed) { status.typesCollection.same++; return@forEach }
                if (current == null) status.typesCollection.created++ else status.typesCollection.modified++
                store.collections.removeIf { it === current }
                store.collections += DomainTypeCollectionDto().also {
                    it.id = current?.id ?: store.newId(); it.typeId = type.id; it.code = c.code; it.name = c.name; it.typeCode = c.typeCode
                    it.multiple = c.multiple; it.inTree = c.inTree; it.isVisible = c.visible; it.collectionTypeId = store.type(c.typeCode, profile)?.id ?: 0
                }
            }
            if (context.importConfiguration.isDeleteUnused) {
                status.typesAttribute.deleted += store.attributes.count { it.typeId == type.id && x.attributes.none { a -> a.code == it.code } }
                store.attributes.removeIf { it.typeId == type.id && x.attributes.none { a -> a.code == it.code } }
                status.typesCollection.deleted += store.collections.count { it.typeId == type.id && x.collections.none { c -> c.code == it.code } }
                store.collections.removeIf { it.typeId == type.id && x.collections.none { c -> c.code == it.code } }
            }
        }
        if (context.importConfiguration.isDeleteUnused) {
            store.types(profile).filter { t -> xmlTypes.none { it.code == t.code } }.forEach { t ->
                status.types.deleted++
                store.elements(profile).filter { it.typeCode == t.code && it.parentId != null }.forEach { store.removeElement(it) }
                store.attributes.removeIf { it.typeId == t.id }
                store.collections.removeIf { it.typeId == t.id }
                store.types.remove(t)
            }
        }
        store.ensureRoot(profile)
    }

    private fun importElements(xmlElements: List<XmlDomainElement>, profile: String, deleteUnused: Boolean, status: DomainImportStatus) {
        val imported = mutableSetOf<Int>()
        xmlElements.sortedBy { it.parentPath.orEmpty().count { c -> c == '[' } }.forEach { x ->
            val parent = requireNotNull(store.find(x.parentPath ?: DomainStore.ROOT, profile)) { "No element ${x.parentPath} for ${x.code}" }
            val existing = store.elements.firstOrNull { it.parentId == parent.id && it.collectionCode == x.collection && it.code == x.code }
            val element = existing ?: DomainStore.Element(store.newId(), x.code, x.name, x.description, x.typeCode, profile, parent.id, x.collection)
                .also { store.elements += it }
            val values = x.values.associate { it.code to it.value }
            val headerChanged = existing != null && (existing.name != x.name || existing.description != x.description || existing.tags != x.tags)
            val valuesChanged = existing != null && existing.values != values
            when {
                existing == null -> status.elements.created++
                headerChanged || valuesChanged -> status.elements.modified++
                else -> status.elements.same++
            }
            values.forEach { (k, v) ->
                when {
                    existing == null || !existing.values.containsKey(k) -> status.elementsAttribute.created++
                    existing.values[k] != v -> status.elementsAttribute.modified++
                    else -> status.elementsAttribute.same++
                }
            }
            element.name = x.name; element.description = x.description; element.tags = x.tags.toList()
            element.values.clear(); element.values.putAll(values)
            element.extraAttributes = x.extraAttributes.map { a ->
                val current = existing?.extraAttributes?.firstOrNull { it.code == a.code }
                when {
                    current == null -> status.elementsExtraAttr.created++
                    current.name != a.name || current.type != a.type || current.value != a.value || current.description != a.description -> status.elementsExtraAttr.modified++
                    else -> status.elementsExtraAttr.same++
                }
                DomainElementExtraAttrDto(current?.id ?: store.newId(), a.code, a.name, a.type, a.value).also { it.description = a.description }
            }
            imported += element.id
        }
        xmlElements.forEach { x ->
            val parent = store.find(x.parentPath ?: DomainStore.ROOT, profile) ?: return@forEach
            val element = store.elements.firstOrNull { it.parentId == parent.id && it.collectionCode == x.collection && it.code == x.code } ?: return@forEach
            x.referencedIn.forEach { place ->
                val at = store.find(place.parentPath, profile) ?: return@forEach
                val reference = DomainStore.Reference(element.id, at.id, place.collection)
                if (reference in store.references) status.elementsReference.same++ else { store.references += reference; status.elementsReference.created++ }
            }
        }
        if (deleteUnused) {
            store.elements(profile).filter { it.parentId != null && it.id !in imported && store.element(it.parentId) != null }
                .forEach { status.elements.deleted++; store.removeElement(it) }
        }
    }
}
