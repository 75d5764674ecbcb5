// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.mp

/** A tag (category) as stored. An access control tag limits who may read and write the elements it is on. */
data class Tag(
    var id: Int = 0,
    var name: String = "",
    var description: String? = null,
    var isAccessControl: Boolean = false,
    var isActive: Boolean = true
)
