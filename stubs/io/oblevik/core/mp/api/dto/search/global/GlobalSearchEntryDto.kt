// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.search.global

import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement

/** A match as shown to the user. */
data class GlobalSearchEntryDto(
    val category: GlobalSearchCategory?,
    val element: GlobalSearchElement,
    val nameWrapper: NameWrapper?,
    val matchesCount: Int,
    val value: String?,
) {
    data class NameWrapper(val name: String?, val additionalInfo: String?)
}
