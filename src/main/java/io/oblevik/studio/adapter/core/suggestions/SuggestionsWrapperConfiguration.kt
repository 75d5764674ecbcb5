/*
 * Registers a SuggesterWrapper bean around the injected Suggester. Without proxying, calling
 * suggesterWrapper() directly creates a fresh wrapper each time.
 */
package io.oblevik.studio.adapter.core.suggestions

import io.oblevik.core.mp.service.function.rhino.suggester.Suggester
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class SuggestionsWrapperConfiguration(
    private val suggester: Suggester
) {

    @Bean
    internal fun suggesterWrapper() = SuggesterWrapper(suggester)

}
