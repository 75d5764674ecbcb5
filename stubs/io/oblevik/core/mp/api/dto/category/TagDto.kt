// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.category

/** A tag (category) that elements are marked with; an access-control tag limits who may see or change them. */
class TagDto {
    var id: Int = 0
    var name: String = ""
    var description: String? = null
    var isAccessControl: Boolean = false

    /** Tags are the same tag when their names are. */
    override fun equals(other: Any?) = other is TagDto && other.name == name

    override fun hashCode() = name.hashCode()
}
