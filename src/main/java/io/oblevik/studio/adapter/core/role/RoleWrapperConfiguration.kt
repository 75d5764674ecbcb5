/*
 * Exposes the two common security services to Spring as wrapper beans, each built around the
 * service injected into this configuration's constructor.
 */
package io.oblevik.studio.adapter.core.role

import io.oblevik.common.security.SystemRightService
import io.oblevik.common.security.SystemRoleManagementService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, bean methods are plain calls; neither calls the other, so each
 * wrapper is still created once.
 */
@Configuration(proxyBeanMethods = false)
class RoleWrapperConfiguration(
    private val systemRoleManagementService: SystemRoleManagementService,
    private val systemRightService: SystemRightService
) {

    @Bean
    internal fun systemRoleManagementServiceWrapper(): SystemRoleManagementServiceWrapper {
        return SystemRoleManagementServiceWrapper(systemRoleManagementService)
    }

    @Bean
    internal fun systemRightServiceCoreWrapper(): SystemRightServiceWrapper {
        return SystemRightServiceWrapper(systemRightService)
    }
}
