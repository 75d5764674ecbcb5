/*
 * Spring configuration that takes the injected ConfigParamsService and publishes one
 * ConfigParamsServiceWrapper bean built around it.
 */
package io.oblevik.studio.adapter.core.configparam

import io.oblevik.core.mp.service.configuration.ConfigParamsService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ConfigParamsWrapperConfiguration(private val configParamsService: ConfigParamsService) {

    @Bean
    internal fun configParamsServiceWrapper() = ConfigParamsServiceWrapper(configParamsService)
}
