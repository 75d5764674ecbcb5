// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.model

/** An element of the domain as the runtime reads it: its attribute values and the elements of its collections. */
class DomainObjectImpl(
    val id: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val path: String,
    val collectionType: String,
    val typeNature: io.oblevik.core.domain.objects.TypeNature,
    val parentId: Int?,
    val typeCollection: String?,
    val region: String?,
    val tagList: List<String>,
    val attributes: List<DomainAttribute>,
    val children: List<DomainObjectImpl>,
) {
    val fullPath: String
        get() = path

    val howManyChildren: Int
        get() = children.size
}

/** An attribute of a domain type, with the value one element has for it (its default where it has none). */
class DomainAttribute(
    val id: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val typeCode: String?,
    val rawValue: String?,
    val defaultValue: String?,
    val defaultType: String?,
) {
    val value: String?
        get() = rawValue ?: defaultValue
}
