/*
 * Converts the listener's search result into the port's result. Each of the six entry lists is
 * mapped entry by entry to domain SearchResult.Entry values, keeping their order. The limit flag
 * is copied unchanged, and the domain result is wrapped in SearchExternalResult. The mapper holds
 * no state.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.core.mp.api.dto.search.global.GlobalSearchEntryDto
import io.oblevik.studio.adapter.core.search.StudioSearchListener
import io.oblevik.studio.app.search.out.port.SearchExternalResult
import io.oblevik.studio.domain.search.SearchResult

internal class SearchResultMapper {

    internal fun map(searchResult: StudioSearchListener.SearchResult): SearchExternalResult {
        val decisionTableEntries = searchResult.decisionTableEntries.map { it.toResultEntry() }
        val decisionTableMatrixEntries = searchResult.decisionTableMatrixEntries.map { it.toResultEntry() }
        val functionEntries = searchResult.functionEntries.map { it.toResultEntry() }
        val flowEntries = searchResult.flowEntries.map { it.toResultEntry() }
        val domainEntries = searchResult.domainEntries.map { it.toResultEntry() }
        val contextEntries = searchResult.contextEntries.map { it.toResultEntry() }
        // Passed through as is, so callers can tell the result lists were cut off by the
        // searcher's limit.
        val searchReachedLimit = searchResult.searchReachedLimit

        val result = SearchResult(
            decisionTableEntries = decisionTableEntries,
            decisionTableMatrixEntries = decisionTableMatrixEntries,
            functionEntries = functionEntries,
            flowEntries = flowEntries,
            domainEntries = domainEntries,
            contextEntries = contextEntries,
            searchReachedLimit = searchReachedLimit
        )

        return SearchExternalResult(result)
    }

    /**
     * Shared by all six lists. The element kind is translated through GlobalSearchElementMapping,
     * while matchesCount and value are copied unchanged.
     */
    private fun GlobalSearchEntryDto.toResultEntry(): SearchResult.Entry {
        val systemElement = element.let { GlobalSearchElementMapping.from(it) }
        // When nameWrapper is null, both name and additionalInfo become null and a Location is
        // still created.
        val location = SearchResult.Entry.Location(
            name = nameWrapper?.name,
            additionalInfo = nameWrapper?.additionalInfo
        )
        return SearchResult.Entry(
            element = systemElement,
            location = location,
            matchesCount = matchesCount,
            matchedValue = value
        )
    }

}
