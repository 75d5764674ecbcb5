/*
 * Registers the studio token service wrapper as a bean around the shared JWT token service;
 * proxying is off because no bean method calls another.
 */
package io.oblevik.studio.adapter.core.token

import io.oblevik.common.security.jwt.JwtTokenService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class JwtTokenWrapperConfiguration(private val jwtTokenService: JwtTokenService) {


    @Bean
    internal open fun getJwtTokenServiceWrapper(): JwtTokenServiceWrapper = JwtTokenServiceWrapper(jwtTokenService)

}
