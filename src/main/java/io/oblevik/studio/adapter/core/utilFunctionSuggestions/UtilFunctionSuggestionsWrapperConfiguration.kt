/*
 * Spring configuration that builds the suggestion wrapper around the injected
 * UtilFunctionSuggestionService. Because proxyBeanMethods is false, the bean method is not
 * intercepted.
 */
package io.oblevik.studio.adapter.core.utilFunctionSuggestions

import io.oblevik.core.mp.service.utilFunctionSuggestion.UtilFunctionSuggestionService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class UtilFunctionSuggestionsWrapperConfiguration(
    private val utilFunctionSuggestionService: UtilFunctionSuggestionService
) {

    /**
     * Each call builds a new wrapper, so only the bean Spring registers is shared.
     */
    @Bean
    internal fun utilFunctionSuggestionsWrapper(): UtilFunctionSuggestionsWrapper =
        UtilFunctionSuggestionsWrapper(utilFunctionSuggestionService)

}
