// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager.model

/** A region version as the version cache holds it. */
class VersionData(
    val id: Int, val regionId: Int, val regionCode: String?, val number: String?, val isActive: Boolean, val description: String?,
    val profile: String?
)
