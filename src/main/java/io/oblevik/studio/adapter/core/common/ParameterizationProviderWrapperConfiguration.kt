/*
 * Publishes the ParameterizationProviderWrapper bean around the injected ParameterizationProvider.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.mp.service.perspective.ParameterizationProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ParameterizationProviderWrapperConfiguration(
    private val parametrizationProvider: ParameterizationProvider
){
    @Bean
    fun parametrizationProviderWrapper(): ParameterizationProviderWrapper {
        return ParameterizationProviderWrapper(parametrizationProvider)
    }
}
