/*
 * Assembles the core Spring context: loads the mail XML bean definitions, imports the Liquibase,
 * core, cache and common configurations, and scans the core packages. It turns on @Configurable
 * injection for objects created outside the container and AspectJ-style proxying.
 */
package io.oblevik.studio.adapter.core

import io.oblevik.common.configuration.OblevikCommonConfiguration
import io.oblevik.common.configuration.LiquibaseConfiguration
import io.oblevik.core.configuration.OblevikCoreConfiguration
import io.oblevik.core.configuration.cache.OblevikCacheConfiguration
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.EnableAspectJAutoProxy
import org.springframework.context.annotation.Import
import org.springframework.context.annotation.ImportResource
import org.springframework.context.annotation.Profile
import org.springframework.context.annotation.aspectj.EnableSpringConfigured
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer

/**
 * None of these imports, scans or the placeholder bean apply while the test profile is active.
 */
@Configuration
@Profile("!test")
@ImportResource("classpath*:mpp-mail.xml")
@Import(
    LiquibaseConfiguration::class,
    OblevikCoreConfiguration::class,
    OblevikCacheConfiguration::class,
    OblevikCommonConfiguration::class
)
@ComponentScan(basePackages = ["io.oblevik.core", "io.oblevik.core.configuration"])
@EnableSpringConfigured
@EnableAspectJAutoProxy(proxyTargetClass = true)
class CoreConfiguration {

    @Bean
    fun propertySourcesPlaceholderConfigurer(): PropertySourcesPlaceholderConfigurer =
        PropertySourcesPlaceholderConfigurer().apply {
            // A ${...} placeholder with no matching property is left as written instead of failing
            // startup.
            setIgnoreUnresolvablePlaceholders(true)
        }
}
