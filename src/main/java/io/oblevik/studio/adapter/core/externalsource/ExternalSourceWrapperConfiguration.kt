/*
 * Registers the external data source wrapper as a Spring bean around the injected core provider.
 * Because proxyBeanMethods is false, calling the bean method directly is not intercepted and would
 * build a fresh wrapper.
 */
package io.oblevik.studio.adapter.core.externalsource

import io.oblevik.common.external.ExternalDataSourceProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class ExternalSourceWrapperConfiguration(
    private val coreExternalDataSourceProvider: ExternalDataSourceProvider
) {

    @Bean
    open fun coreExternalDataSourceProviderWrapper() = CoreExternalDataSourceProviderWrapper(
        coreExternalDataSourceProvider
    )

}
