// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.model

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainValueType

/** An attribute a domain type defines. */
interface AttributeDefinition {
    val code: String
}

class AttributeDefinitionImpl(
    val id: Int,
    override val code: String,
    val name: String?,
    val description: String?,
    val order: Int?,
    val groupName: String?,
    val groupOrder: Int?,
    val defaultValue: String?,
    val defaultType: DomainValueType?,
) : AttributeDefinition

/** A collection of the domain: its code, the attributes its elements' type defines, and the collections under them. */
open class DomainObjectType(val code: String, val childrenTypes: List<DomainObjectTypeImpl>)

class DomainObjectTypeImpl(
    val id: Int,
    code: String,
    val name: String,
    val order: Int,
    val isVisible: Boolean,
    val isMultiple: Boolean,
    val attributeDefinitions: List<AttributeDefinition>,
    childrenTypes: List<DomainObjectTypeImpl>,
) : DomainObjectType(code, childrenTypes)

class Tag(val name: String)

/** The region version an element is attached to. */
class DomainRegion(val versionId: Int?, val regionCode: String?, val versionNumber: String?)

/** A value an element has for an attribute; [path] is the element's path and the attribute's code. */
class DomainAttribute(
    val id: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val type: String?,
    val rawValue: String?,
    val rawType: DomainValueType,
    val path: String? = null,
)

/**
 * An element of the domain as the runtime reads it: where it stands ([collection], of type [collectionType]), its
 * attribute values and the elements of its collections ([children]; [referencesInCollections] holds the ids of
 * those that stand there by reference).
 */
class DomainObjectImpl(
    val id: Int,
    val code: String,
    val name: String,
    val description: String?,
    val path: String,
    val parentId: Int?,
    val typeNature: TypeNature,
    val region: DomainRegion?,
    val collection: DomainObjectType,
    val collectionType: String,
    val tagList: List<Tag>?,
    val attributes: List<DomainAttribute>,
    val children: MutableSet<DomainObjectImpl>,
    /** The ids of the elements standing by reference in each collection (by its code). */
    val referencesInCollections: Map<String, List<Int>>,
    /** Attributes the element has beyond those of its type. */
    val dynamicAttributes: List<DomainAttribute>,
) {
    val sessionId: Int? = null

    val fullPath: String
        get() = path.orEmpty()

    val typeCollection: DomainObjectTypeImpl
        get() = collection as DomainObjectTypeImpl
}
