/*
 * Registers the grant adapter as a Spring bean and offers a Builder for creating this
 * configuration outside Spring.
 */
package io.oblevik.studio.adapter.grant

import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
internal class GrantAdapterConfiguration(
    private val systemRightServiceWrapper: SystemRightServiceWrapper?,
) {

    /**
     * requireNotNull throws IllegalArgumentException if the wrapper is absent, so the problem
     * surfaces when the bean is created.
     */
    @Bean
    internal fun getAllGrantsAdapter(): GetAllGrantsAdapter =
        GetAllGrantsAdapter(requireNotNull(systemRightServiceWrapper))

    data class Builder(
        private var systemRightServiceWrapper: SystemRightServiceWrapper? = null,
    ) {
        fun systemRightServiceWrapper(systemRightServiceWrapper: SystemRightServiceWrapper) =
            apply { this.systemRightServiceWrapper = systemRightServiceWrapper }

        // If the setter was never called, the wrapper stays null until getAllGrantsAdapter rejects
        // it.
        fun build() = GrantAdapterConfiguration(systemRightServiceWrapper)
    }
}
