// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.search.global.entry

import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement

/** A match as the searcher finds it: the element [elementId] named [name], the part matched, the whole value and its line that matched. */
data class GlobalSearchEntry(
    val category: GlobalSearchCategory,
    val element: GlobalSearchElement,
    val elementId: Int,
    val name: String,
    val additionalInfo: String?,
    val value: String?,
    val matchesCount: Int,
    val matchedLine: String?,
)
