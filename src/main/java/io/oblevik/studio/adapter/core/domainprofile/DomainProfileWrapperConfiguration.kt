/*
 * Registers the domain profile wrapper as a Spring bean built around the injected core service.
 */
package io.oblevik.studio.adapter.core.domainprofile

import io.oblevik.core.mp.service.domain.DomainProfileService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class DomainProfileWrapperConfiguration(
    private val domainProfileService: DomainProfileService
) {

    /**
     * With proxyBeanMethods = false, a direct call to this method builds a new wrapper instead of
     * returning the registered bean.
     */
    @Bean
    open fun domainProfileServiceWrapper() = DomainProfileServiceWrapper(
        domainProfileService = domainProfileService
    )

}
