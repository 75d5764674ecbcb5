/*
 * Exposes the library JWT token service to the adapter layer as a wrapper bean in every profile.
 * Proxying is off because no bean method calls another.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import pl.decerto.hyperon.common.security.jwt.JwtTokenService

@Configuration(proxyBeanMethods = false)
class JwtRuntimeTokenWrapperConfiguration(private val jwtTokenService: JwtTokenService) {

    @Bean
    internal fun getRuntimeTokenServiceWrapper(): JwtTokenServiceWrapper {
        return JwtTokenServiceWrapper(jwtTokenService)
    }
}
