/*
 * Spring configuration that exposes the search port as a bean backed by SearchExternalAdapter.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.studio.adapter.core.search.StudioSearcher
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
internal class SearchExternalAdapterConfiguration(
    private val studioSearcher: StudioSearcher,
    private val workSessionServiceAdapter: WorkSessionServiceWrapper,
) {

    @Bean
    internal fun searchExternalAdapter(): SearchExternalPort {
        // StudioSearcher comes from the context. The configuration factory (given the work session
        // wrapper) and the mapper are created here, not taken from the context.
        return SearchExternalAdapter(
            globalSearchConfigurationFactory = GlobalSearchConfigurationFactory(workSessionServiceAdapter),
            studioSearcher = studioSearcher,
            searchResultMapper = SearchResultMapper()
        )
    }

}
