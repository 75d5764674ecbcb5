/*
 * Spring configuration that publishes a GetUtilFunctionSuggestionsAdapter, built around the
 * injected wrapper, as the util suggestion port bean.
 */
package io.oblevik.studio.adapter.suggestion

import io.oblevik.studio.adapter.core.utilFunctionSuggestions.UtilFunctionSuggestionsWrapper
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Configuration providing the util function suggestions port.
 */
@Configuration(proxyBeanMethods = false)
class UtilFunctionSuggestionsAdapterConfiguration(
    private val utilFunctionSuggestionsWrapper: UtilFunctionSuggestionsWrapper
) {

    /**
     * The constructor parameter is non-null, so requireNotNull here cannot fail. With
     * proxyBeanMethods = false, a direct call builds a new adapter each time.
     */
    @Bean
    internal fun getUtilSuggestionPort(): GetUtilSuggestionPort =
        GetUtilFunctionSuggestionsAdapter(requireNotNull(utilFunctionSuggestionsWrapper))

}
