/*
 * Spring configuration that registers DomainTypeServiceWrapper as a bean. The service is injected
 * as nullable and checked only when the bean is created. Builder lets the configuration be built
 * by hand.
 */
package io.oblevik.studio.adapter.core.hdomain

import io.oblevik.core.mp.service.domain.DomainTypeService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class DomainWrapperConfiguration(
    private val domainTypeService: DomainTypeService?
) {

    @Bean
    internal fun domainTypeServiceWrapper(): DomainTypeServiceWrapper {
        // If no DomainTypeService was supplied, requireNotNull throws IllegalArgumentException
        // when the bean is created.
        return DomainTypeServiceWrapper(
            requireNotNull(domainTypeService)
        )
    }

    data class Builder(
        var domainTypeService: DomainTypeService? = null
    ) {
        fun domainTypeService(domainTypeService: DomainTypeService) = apply { this.domainTypeService = domainTypeService }

        /**
         * build passes the service as it stands, which may be null. A missing service therefore
         * fails only when domainTypeServiceWrapper is called.
         */
        fun build() = DomainWrapperConfiguration(domainTypeService)
    }

}
