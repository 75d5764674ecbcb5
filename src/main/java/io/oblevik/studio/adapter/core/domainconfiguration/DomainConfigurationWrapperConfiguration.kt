/*
 * Spring configuration that turns four domain services into wrapper beans, one per service. The
 * services arrive as nullable constructor arguments. Each bean method checks its own service only
 * when that bean is created, so a missing service fails just the bean that needs it. The nested
 * Builder lets code outside Spring assemble the same configuration by hand.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.mp.service.domain.DomainCacheService
import io.oblevik.core.mp.service.domain.DomainElementService
import io.oblevik.core.mp.service.domain.DomainExpImpService
import io.oblevik.core.mp.service.domain.DomainReferenceService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Bean methods are not proxied, so calling one from another would build a fresh wrapper instead of
 * returning the container's instance; none of them do so here.
 */
@Configuration(proxyBeanMethods = false)
class DomainConfigurationWrapperConfiguration
constructor(
    private val domainElementService: DomainElementService?,
    private val domainCacheService: DomainCacheService?,
    private val domainExpImpService: DomainExpImpService?,
    private val domainReferenceService: DomainReferenceService?

) {
    @Bean
    internal fun domainElementServiceWrapper(): DomainElementServiceWrapper {
        // requireNotNull throws IllegalArgumentException if the service was never supplied.
        return DomainElementServiceWrapper(requireNotNull(domainElementService))
    }

    @Bean
    internal fun domainCacheServiceWrapper(): DomainCacheServiceWrapper {
        return DomainCacheServiceWrapper(requireNotNull(domainCacheService))
    }

    @Bean
    internal fun domainReferenceServiceWrapper(): DomainReferenceServiceWrapper {
        return DomainReferenceServiceWrapper(requireNotNull(domainReferenceService))
    }

    @Bean
    internal fun domainExportServiceWrapper(): DomainExportImportServiceWrapper {
        return DomainExportImportServiceWrapper(requireNotNull(domainExpImpService))
    }

    // Unset services stay null, so build succeeds but the matching bean method will then throw.
    data class Builder(
        var domainElementService: DomainElementService? = null,
        var domainCacheService: DomainCacheService? = null,
        var domainExpImpService: DomainExpImpService? = null,
        var domainReferenceService: DomainReferenceService? = null
    ) {
        /**
         * apply returns this builder, so the setters can be chained before build.
         */
        fun domainElementService(domainElementService: DomainElementService) = apply { this.domainElementService = domainElementService }
        fun domainCacheService(domainCacheService: DomainCacheService) = apply { this.domainCacheService = domainCacheService }
        fun domainExpImpService(domainExpImpService: DomainExpImpService) = apply { this.domainExpImpService = domainExpImpService }
        fun domainReferenceService(domainReferenceService: DomainReferenceService) = apply { this.domainReferenceService = domainReferenceService }

        fun build() = DomainConfigurationWrapperConfiguration(
            domainElementService,
            domainCacheService,
            domainExpImpService,
            domainReferenceService
        )
    }
}
