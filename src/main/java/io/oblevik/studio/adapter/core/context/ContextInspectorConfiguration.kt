/*
 * Spring configuration that publishes a ContextInspectorWrapper bean and accepts the inspector as
 * nullable.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.mp.context.ContextInspector
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class ContextInspectorConfiguration(val contextInspector: ContextInspector?) {

    /**
     * requireNotNull throws IllegalArgumentException here if no ContextInspector was injected.
     */
    @Bean
    internal fun contextInspectorWrapper() = ContextInspectorWrapper(requireNotNull(contextInspector))
}
