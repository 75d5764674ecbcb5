// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.core.imports.xml.domain.XmlDomainAttribute
import io.oblevik.core.imports.xml.domain.XmlDomainCollection
import io.oblevik.core.imports.xml.domain.XmlDomainElement
import io.oblevik.core.imports.xml.domain.XmlDomainExtraAttribute
import io.oblevik.core.imports.xml.domain.XmlDomainPlace
import io.oblevik.core.imports.xml.domain.XmlDomainType
import io.oblevik.core.imports.xml.domain.XmlDomainValue
import org.springframework.stereotype.Service

/** The domain of a profile in its XML form, for export. */
@Service
class DomainExpImpService(private val store: DomainStore) {

    fun findTypes(profileCode: String): MutableList<XmlDomainType> = store.types(profileCode).sortedBy { it.code }.map { t ->
        XmlDomainType().also { x ->
            x.code = t.code; x.name = t.name; x.description = t.description; x.rootType = t.isRootType; x.typeNature = t.typeNature?.name
            x.attributes = store.attributesOf(t.id).map { a ->
                XmlDomainAttribute().also {
                    it.code = a.code; it.name = a.name; it.group = a.groupName; it.attrOrder = a.attrOrder; it.groupOrder = a.groupOrder
                    it.defaultType = a.defaultValue.refType?.name; it.defaultValue = a.defaultValue.value; it.description = a.description
                }
            }.toMutableList()
            x.collections = store.collectionsOf(t.id).map { c ->
                XmlDomainCollection().also {
                    it.code = c.code; it.name = c.name; it.typeCode = c.typeCode; it.multiple = c.multiple; it.inTree = c.inTree; it.visible = c.isVisible
                }
            }.toMutableList()
        }
    }.toMutableList()

    /** The elements of the profile but its root, parents before children, each with where else it is referenced. */
    fun findAllElements(profileCode: String, listener: Any?, currentProfileCode: String): MutableList<XmlDomainElement> =
        store.elements(profileCode).filter { it.parentId != null }.sortedBy { store.pathOf(it).count { c -> c == '[' } }.map { e ->
            XmlDomainElement().also { x ->
                x.code = e.code; x.name = e.name; x.description = e.description; x.typeCode = e.typeCode
                x.parentPath = store.pathOf(store.element(e.parentId)!!); x.collection = e.collectionCode; x.tags = e.tags.toMutableList()
                x.values = e.values.map { (k, v) -> XmlDomainValue().also { it.code = k; it.value = v } }.toMutableList()
                x.extraAttributes = e.extraAttributes.map { a ->
                    XmlDomainExtraAttribute().also { it.code = a.code; it.name = a.name; it.type = a.type; it.value = a.value; it.description = a.description }
                }.toMutableList()
                x.referencedIn = store.references.filter { it.elementId == e.id }.mapNotNull { r ->
                    store.element(r.parentId)?.let { p -> XmlDomainPlace().also { it.parentPath = store.pathOf(p); it.collection = r.collectionCode } }
                }.toMutableList()
            }
        }.toMutableList()

    fun getCurrentRootTypeCode(profileCode: String?, currentProfileCode: String?): String? = store.rootType(profileCode ?: currentProfileCode)?.code
}
