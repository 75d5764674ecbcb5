/*
 * Builds a ParameterFilterServiceWrapper bean from a ParameterFilterService that may be injected
 * as null, and a Builder creates the configuration outside Spring.
 */
package io.oblevik.studio.adapter.core.bookmark

import io.oblevik.core.mp.service.parameter.ParameterFilterService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class BookmarkWrapperConfiguration(
    val parameterFilterService: ParameterFilterService?
) {
    @Bean
    internal fun parameterFilterServiceWrapper() = ParameterFilterServiceWrapper(
        requireNotNull(parameterFilterService)
    )

    data class Builder(
        var parameterFilterService: ParameterFilterService? = null
    ) {
        fun parameterFilterService(parameterFilterService: ParameterFilterService) =
            apply { this.parameterFilterService = parameterFilterService }

        fun build() = BookmarkWrapperConfiguration(
            parameterFilterService
        )
    }
}
