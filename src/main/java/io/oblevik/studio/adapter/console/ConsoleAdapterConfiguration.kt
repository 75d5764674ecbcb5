/*
 * Exposes the Groovy-running port as a Spring bean, built from a GroovyInvokerWrapper that the
 * constructor accepts as optional.
 */
package io.oblevik.studio.adapter.console

import io.oblevik.studio.adapter.core.console.GroovyInvokerWrapper
import io.oblevik.studio.app.console.out.port.RunGroovyPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class ConsoleAdapterConfiguration(
    private val groovyInvokerWrapper: GroovyInvokerWrapper? = null
) {

    /**
     * requireNotNull throws IllegalArgumentException here if no wrapper was injected.
     */
    @Bean
    internal fun runGroovyPort(): RunGroovyPort = RunGroovyAdapter(requireNotNull(groovyInvokerWrapper))
}
