/*
 * Registers the six license adapters as Spring beans, each typed as its outbound port interface.
 * The repository and service wrappers are injected once into this configuration and shared by
 * every adapter that needs them. The block state reaches the unblock adapter as a bean-method
 * parameter, which Spring resolves.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.adapter.core.license.LicenseServiceWrapper
import io.oblevik.studio.app.license.out.port.CreateLicensePort
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.app.license.out.port.DeleteLicensePort
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import io.oblevik.studio.app.license.watcher.LicenseBlockState
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods disabled, bean methods are not intercepted, so calling one from another
 * would build a fresh adapter instead of returning the bean. None of these methods call each
 * other.
 */
@Configuration(proxyBeanMethods = false)
internal class LicenseAdapterConfiguration(
    private val licenseRepositoryWrapper: LicenseRepositoryWrapper,
    private val licenseServiceWrapper: LicenseServiceWrapper,
) {

    @Bean
    internal fun decodeLicenseAdapter(): DecodeLicensePort = DecodeLicenseAdapter(licenseServiceWrapper)

    @Bean
    internal fun getLicenseListAdapter(): GetLicenseListPort = GetLicenseListAdapter(licenseRepositoryWrapper)

    @Bean
    internal fun getActiveLicenseAdapter(): GetActiveLicensePort = GetActiveLicenseAdapter(licenseRepositoryWrapper)

    @Bean
    internal fun createLicenseAdapter(): CreateLicensePort = CreateLicenseAdapter(licenseServiceWrapper)

    @Bean
    internal fun deleteLicenseAdapter(): DeleteLicensePort =
        DeleteLicenseAdapter(licenseRepositoryWrapper, licenseServiceWrapper)

    @Bean
    internal fun unblockLicenseAdapter(licenseBlockState: LicenseBlockState): UnblockLicensePort =
        UnblockLicenseAdapter(licenseBlockState)
}
