/*
 * Spring configuration that builds the three user-version adapters around one shared
 * RegionServiceWrapper. The wrapper is injected as nullable. Each bean method calls requireNotNull
 * on it, so creating any of these beans without a wrapper fails with IllegalArgumentException.
 */
package io.oblevik.studio.adapter.userversion

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionViewPort
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, a direct call to a bean method builds a new adapter instead of
 * returning the container's instance.
 */
@Configuration(proxyBeanMethods = false)
internal class UserVersionsAdapterConfiguration(
    private val regionServiceWrapper: RegionServiceWrapper?
) {

    @Bean
    internal fun getUserVersionsAdapter(): GetUserVersionsPort = requireNotNull(regionServiceWrapper).let {
        // After requireNotNull, the property is smart-cast to non-null. The let receiver itself is
        // not used.
        GetUserVersionsAdapter(regionServiceWrapper)
    }

    @Bean
    internal fun changeUserVersionAdapter(): ChangeUserVersionViewPort = requireNotNull(regionServiceWrapper).let {
        ChangeUserVersionViewAdapter(regionServiceWrapper)
    }

    @Bean
    internal fun restoreSystemVersionPort(): RestoreSystemVersionPort = requireNotNull(regionServiceWrapper).let {
        RestoreSystemVersionAdapter(regionServiceWrapper)
    }
}
