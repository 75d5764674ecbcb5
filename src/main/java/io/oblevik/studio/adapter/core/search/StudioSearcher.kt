/*
 * Runs one global search and hands back its collected hits: search builds a listener for the
 * phrase, passes it to GlobalSearcher with the id, configuration and profile code, then returns
 * what the listener gathered.
 */
package io.oblevik.studio.adapter.core.search

import io.oblevik.core.mp.search.global.GlobalSearcher
import io.oblevik.core.mp.search.global.configuration.GlobalSearchConfiguration
import io.oblevik.core.mp.service.globalsearch.GlobalSearchEntryResolver

class StudioSearcher(
    private val searcher: GlobalSearcher,
    private val resolver: GlobalSearchEntryResolver
) {

    fun search(
        searchPhrase: String,
        searchId: Int,
        profileCode: String?,
        searchConfiguration: GlobalSearchConfiguration
    ): StudioSearchListener.SearchResult {
        // Each call gets a new listener, so results from separate searches never share lists.
        val listener = DefaultStudioSearchListener(resolver, searchPhrase)
        // blocks until the search has finished feeding the listener
        searcher.search(searchId, searchConfiguration, listener, profileCode).get()
        return listener.searchResult
    }
}
