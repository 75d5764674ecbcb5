// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto

/** What decision tables, functions and flows have alike: a code, tags and a region version. */
interface Parameterisable {
    val code: String
    var categories: List<TagDto>
    var regionVersion: RegionVersionDto?
    val regionCode: String?
        get() = regionVersion?.regionCode
    val regionVersionNumber: String?
        get() = regionVersion?.number
    val categoriesNames: List<String>
        get() = categories.map { it.name }

    /** Names of the access-control tags that limit who may read the element. */
    val readAccessControlCategories: List<String>
        get() = categories.filter { it.isAccessControl }.map { it.name }

    /** Names of the access-control tags that limit who may change the element. */
    val writeAccessControlCategories: List<String>
        get() = readAccessControlCategories

    fun addCategories(tags: Collection<TagDto>) {
        categories = categories + tags.filter { t -> categories.none { it.name == t.name } }
    }

    fun removeCategories(tags: Collection<TagDto>) {
        categories = categories.filter { c -> tags.none { it.name == c.name } }
    }
}
