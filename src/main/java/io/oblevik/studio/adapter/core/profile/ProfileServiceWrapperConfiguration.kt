/*
 * Registers ProfileRemoveServiceWrapper as a bean. Bean methods here are not proxied, so a direct
 * call to one returns a new instance.
 */
package io.oblevik.studio.adapter.core.profile

import io.oblevik.core.mp.service.profile.ProfileRemoveService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, calling profileRemoveServiceWrapper() from another method here
 * would bypass the container's singleton.
 */
@Configuration(proxyBeanMethods = false)
open class ProfileServiceWrapperConfiguration(private val profileRemoveService: ProfileRemoveService) {

    @Bean
    internal open fun profileRemoveServiceWrapper(): ProfileRemoveServiceWrapper =
        ProfileRemoveServiceWrapper(profileRemoveService)
}
