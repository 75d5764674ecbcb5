// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.domain

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.category.TagDto

/** An element of the domain configuration: its header and where it stands in the tree. */
open class DomainElementBasicDto {
    var id: Int = 0
    var code: String = ""
    var name: String? = null
    var description: String? = null
    var path: String = ""
    var typeCode: String? = null
    var collectionId: Int = 0
    var collectionCode: String? = null
    var parentId: Int? = null
    var regionVersionId: Int? = null
    var regionCode: String? = null
    var tags: List<TagDto> = listOf()
    var profileCode: String? = null
    var isHead: Boolean = true
}

/** A value of an attribute of an element. */
class DomainElementAttributeDto(var code: String, var value: String?, var type: DomainValueType? = DomainValueType.VALUE)

/** An attribute an element has beyond those of its type, with its value. */
class DomainElementExtraAttrDto(var id: Int, var code: String, var name: String?, var type: String?, var value: String?) {
    var description: String? = null
}

/** An element with its attribute values. */
class DomainElementDto : DomainElementBasicDto() {
    var attributes: MutableList<DomainElementAttributeDto> = mutableListOf()
    var extraAttributes: List<DomainElementExtraAttrDto> = listOf()
    var isExtraAttrModified: Boolean = false
    /** The type of the collection the element stands in. */
    var collectionTypeCode: String? = null
    var typeNature: TypeNature? = null
    /** The number of the region version the element is attached to. */
    var regionNumber: String? = null
    private var attributesModified = false

    val isAttributesModified: Boolean
        get() = attributesModified

    fun setAttributesModified(modified: Boolean) {
        attributesModified = modified
    }
}

/** An element as it stands (or may stand) in one collection: itself or a reference to it. */
class DomainReferenceDto() : DomainElementBasicDto() {

    /** A reference to the element [referenceId]. */
    constructor(referenceId: Int, code: String, name: String?, head: Boolean, regionVersionId: Int?, regionCode: String?) : this() {
        this.id = referenceId; this.code = code; this.name = name; this.isHead = head
        this.regionVersionId = regionVersionId; this.regionCode = regionCode
    }
}

/** A node of the domain tree: a collection of an element, or an element of a collection. */
open class DomainTreeElementDto {
    var id: Int = 0
    var code: String = ""
    var name: String = ""
    var description: String? = null
    var path: String = ""
    var collectionCode: String = ""
    var collectionParentTypeCode: String = ""
    var isMultiple: Boolean = true
    var isVisible: Boolean = true
    var order: Int = 0
    var children: MutableList<DomainTreeElementDto> = mutableListOf()
}

/** A collection under one element, with the elements it holds. */
class DomainElementCollectionDto : DomainTreeElementDto() {
    var elements: MutableList<DomainElementBasicDto> = mutableListOf()

    val howManyChildren: Int
        get() = elements.size
}

/** Where an element of a collection stands. */
class DomainElementInfo(val id: Int, val code: String, val path: String)
