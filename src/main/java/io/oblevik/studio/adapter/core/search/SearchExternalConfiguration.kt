/*
 * Registers StudioSearcher as a bean, built from the GlobalSearcher and GlobalSearchEntryResolver
 * beans that Spring passes in as method parameters.
 */
package io.oblevik.studio.adapter.core.search

import io.oblevik.core.mp.search.global.GlobalSearcher
import io.oblevik.core.mp.service.globalsearch.GlobalSearchEntryResolver
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SearchExternalConfiguration {

    @Bean
    internal fun searcher(
        searcher: GlobalSearcher,
        resolver: GlobalSearchEntryResolver
    ): StudioSearcher {
        return StudioSearcher(searcher, resolver)
    }
}
