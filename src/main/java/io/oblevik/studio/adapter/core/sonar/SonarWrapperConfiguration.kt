/*
 * Registers the Sonar adapter bean around a SonarService that must be present, since the
 * constructor parameter is not nullable.
 */
package io.oblevik.studio.adapter.core.sonar

import io.oblevik.core.mp.service.sonar.SonarService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class SonarWrapperConfiguration(private val sonarService: SonarService) {

    @Bean
    fun sonarServiceWrapper(): SonarServiceWrapper {
        return SonarServiceWrapper(sonarService)
    }
}
