/*
 * Builds the license repository and license service wrappers as beans from the core license
 * components injected into the constructor.
 */
package io.oblevik.studio.adapter.core.license

import io.oblevik.core.license.application.services.LicenseService
import io.oblevik.core.license.infrastructure.persistence.jpa.repositories.LicenseJPARepository
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class LicenseWrapperConfiguration(
    private val licenseJPARepository: LicenseJPARepository,
    private val licenseService: LicenseService
) {

    @Bean
    internal open fun licenseCoreRepositoryWrapper(): LicenseRepositoryWrapper {
        return LicenseRepositoryWrapper(licenseJPARepository)
    }

    @Bean
    internal open fun licenseServiceCoreWrapper(): LicenseServiceWrapper {
        return LicenseServiceWrapper(licenseService)
    }
}
