/*
 * Registers the token adapters as Spring beans, each built around the one injected
 * JwtTokenServiceWrapper, so all of them share that instance. With proxyBeanMethods set to false
 * the bean methods are not intercepted; that is harmless here because no bean method calls
 * another, but a direct call would yield a new, unmanaged object.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
internal class RuntimeTokenAdapterConfiguration(private val jwtTokenServiceWrapper: JwtTokenServiceWrapper) {

  @Bean
  internal fun getRuntimeTokenListAdapter(): GetRuntimeTokenListAdapter {
    return GetRuntimeTokenListAdapter(jwtTokenServiceWrapper)
  }

  @Bean
  internal fun createRuntimeTokenAdapter(): CreateTokenAdapter {
    return CreateTokenAdapter(jwtTokenServiceWrapper)
  }

  @Bean
  internal fun deleteRuntimeTokenAdapter(): DeleteRuntimeTokenAdapter {
    return DeleteRuntimeTokenAdapter(jwtTokenServiceWrapper)
  }

  @Bean
  internal fun createRuntimeRestTokenAdapter(): CreateRuntimeTokenAdapter {
    return CreateRuntimeTokenAdapter(jwtTokenServiceWrapper)
  }

  @Bean
  internal fun getRuntimeRuntimeTokenListAdapter(): GetRuntimeRuntimeTokenListAdapter {
    return GetRuntimeRuntimeTokenListAdapter(jwtTokenServiceWrapper)
  }
}
