/*
 * Registers a GroovyInvokerWrapper bean around the injected GroovyTestInvoker, supplying the
 * wrapper ConsoleAdapterConfiguration takes to build its RunGroovyPort.
 */
package io.oblevik.studio.adapter.core.console

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import io.oblevik.core.mp.service.function.groovy.GroovyTestInvoker

@Configuration(proxyBeanMethods = false)
class ConsoleWrapperConfiguration(
    private val groovyTestInvoker: GroovyTestInvoker
) {

    @Bean
    internal fun groovyInvokerWrapper() = GroovyInvokerWrapper(groovyTestInvoker)
}
