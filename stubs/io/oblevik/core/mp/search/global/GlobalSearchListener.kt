// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.search.global

import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.entry.GlobalSearchEntry

/** Told by the [GlobalSearcher] of each match and of the end, errors and limits of each category and of the search. */
interface GlobalSearchListener {
    fun entryFound(entry: GlobalSearchEntry?)
    fun categorySearchEnded(globalSearchJobId: Int, category: GlobalSearchCategory?, entriesFound: Int)
    fun globalSearchEnded(globalSearchJobId: Int)
    fun globalSearchError(globalSearchJobId: String?)
    fun categorySearchError(globalSearchJobId: Int, category: GlobalSearchCategory?, errorMessage: String?)
    fun categorySearchReachedLimit(globalSearchJobId: Int, category: GlobalSearchCategory?, limit: Int)
}
