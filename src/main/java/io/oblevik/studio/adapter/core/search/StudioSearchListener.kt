/*
 * Declares a search listener that collects global search hits into a SearchResult, with a separate
 * mutable list for each entry kind and two error lists, one for whole search jobs and one for
 * single categories.
 */
package io.oblevik.studio.adapter.core.search

import io.oblevik.core.mp.api.dto.search.global.GlobalSearchEntryDto
import io.oblevik.core.mp.search.global.GlobalSearchListener

interface StudioSearchListener : GlobalSearchListener {

    val searchResult: SearchResult

    data class SearchResult (
        val decisionTableEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val decisionTableMatrixEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val functionEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val flowEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val domainEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val contextEntries: MutableList<GlobalSearchEntryDto> = mutableListOf(),
        val globalSearchErrors: MutableList<GlobalSearchError> = mutableListOf(),
        val categorySearchErrors: MutableList<CategorySearchError> = mutableListOf()
    ) {
        /**
         * This flag can only be set through markSearchReachedLimit, so once it is true it stays
         * true. Because it is declared in the class body, data class equals, hashCode and copy
         * ignore it.
         */
        var searchReachedLimit: Boolean = false
            private set

        fun markSearchReachedLimit() {
            this.searchReachedLimit = true
        }
    }

    data class GlobalSearchError (
        val globalSearchJobId: String?
    )

    data class CategorySearchError (
        val globalSearchJobId: Int,
        val category: String?,
        val errorMessage: String?
    )
}
