package io.oblevik.studio.adapter.tag

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.region.RegionVersionsProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Makes the [RegionVersionsProvider] that setting tags needs while `RegionAdapterConfiguration` (which makes it under
 * the same bean name) is not in the build yet; this file goes once that one comes in.
 */
@Configuration(proxyBeanMethods = false)
class RegionVersionsProviderConfiguration(private val regionServiceWrapper: RegionServiceWrapper) {

    @Bean
    internal fun regionVersionProvider(): RegionVersionsProvider = RegionVersionsProvider(regionServiceWrapper)
}
