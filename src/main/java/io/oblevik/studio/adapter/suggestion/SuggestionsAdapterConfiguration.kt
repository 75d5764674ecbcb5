/*
 * Spring configuration that exposes the suggestions port as a bean backed by a SuggesterWrapper.
 * Its Builder object lets callers create the configuration outside the container.
 */
package io.oblevik.studio.adapter.suggestion

import io.oblevik.studio.adapter.core.suggestions.SuggesterWrapper
import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class SuggestionsAdapterConfiguration internal constructor(
    private val suggesterWrapper: SuggesterWrapper?
) {

    @Bean
    internal fun getSuggestionsPort(): GetSuggestionsPort =
        GetSuggestionsAdapter(requireNotNull(suggesterWrapper))

    object Builder {

        // Builder is a singleton object, so this field is shared by every build call and keeps the
        // last value set.
        private var suggesterWrapper: SuggesterWrapper? = null

        fun suggesterWrapper(suggesterWrapper: SuggesterWrapper) = apply {
            this.suggesterWrapper = suggesterWrapper
        }

        fun build() = SuggestionsAdapterConfiguration(suggesterWrapper)

    }

}
