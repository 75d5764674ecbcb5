/*
 * Spring configuration that wraps the injected ContextTypesDefinitionService in a wrapper bean.
 * Because proxyBeanMethods is false, a direct call to the method builds a new wrapper.
 */
package io.oblevik.studio.adapter.core.context

import io.oblevik.core.mp.service.sxtd.ContextTypesDefinitionService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class ContextTypesDefinitionServiceWrapperConfiguration(val contextTypesDefinitionService: ContextTypesDefinitionService) {

    @Bean
    internal fun contextTypesDefinitionServiceWrapper() = ContextTypesDefinitionServiceWrapper(contextTypesDefinitionService)
}
