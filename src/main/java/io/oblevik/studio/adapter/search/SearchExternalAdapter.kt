/*
 * Runs one external search request. It draws a random search id, builds the search configuration
 * from the query through the factory, hands phrase, id, profile code and configuration to
 * StudioSearcher, and converts the returned result with SearchResultMapper. Each call stands
 * alone, since the adapter keeps no state beyond its collaborators and logger.
 */
package io.oblevik.studio.adapter.search

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.adapter.core.search.StudioSearcher
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.app.search.out.port.SearchExternalResult
import java.util.concurrent.ThreadLocalRandom

internal class SearchExternalAdapter(
    private val globalSearchConfigurationFactory: GlobalSearchConfigurationFactory,
    private val studioSearcher: StudioSearcher,
    private val searchResultMapper: SearchResultMapper,
) : SearchExternalPort {

    private val logger = KotlinLogging.logger { }

    override fun search(query: SearchExternalQuery): SearchExternalResult {
        // The lambda form means the message string is only built when debug logging is enabled for
        // this logger.
        logger.debug { "Received search query: $query" }
        val searchId = generateSearchId()
        val searchConfiguration = createSearchConfiguration(query)

        logger.debug { "Running search for searchPhrase: ${query.searchPhrase} with parameters: " +
                "searchId: $searchId " +
                "profileCode: ${query.profileCode} " +
                "searchConfiguration: $searchConfiguration" }

        val result = studioSearcher.search(
            searchPhrase = query.searchPhrase,
            searchId = searchId,
            profileCode = query.profileCode,
            searchConfiguration = searchConfiguration
        )
        return searchResultMapper.map(result)
    }

    /**
     * nextInt(origin, bound) excludes the bound, so ids fall in 0 to Int.MAX_VALUE - 1. They are
     * random, not sequential, so two searches can draw the same id.
     */
    private fun generateSearchId() = ThreadLocalRandom.current().nextInt(0, Int.MAX_VALUE)

    private fun createSearchConfiguration(query: SearchExternalQuery) =
        globalSearchConfigurationFactory.createSearchConfiguration(query)

}
