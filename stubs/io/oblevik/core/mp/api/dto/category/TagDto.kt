// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.category

/** A tag (category) as the engine's services hand it out and take it. */
data class TagDto(
    var id: Int = 0,
    var name: String = "",
    var description: String? = null,
    var isActive: Boolean = true,
    var isAccessControl: Boolean = false
) {
    /** The same as [isAccessControl]. */
    var accessControl: Boolean
        get() = isAccessControl
        @JvmName("assignAccessControl")
        set(value) {
            isAccessControl = value
        }

    /** Tags are the same tag when their ids and names are: a name-only copy (id 0) is not the stored tag. */
    override fun equals(other: Any?) = other is TagDto && other.id == id && other.name == name

    override fun hashCode() = 31 * id + name.hashCode()
}
