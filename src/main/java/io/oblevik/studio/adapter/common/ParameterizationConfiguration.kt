/*
 * Registers the decision-table, function and flow lookup ports as Spring beans. Each bean is an
 * adapter built around the single ParameterizationProviderWrapper injected here, so all three
 * lookups read through the same provider instance.
 */
package io.oblevik.studio.adapter.common

import io.oblevik.studio.adapter.core.common.ParameterizationProviderWrapper
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ParameterizationConfiguration(val parameterizationProviderWrapper: ParameterizationProviderWrapper) {

    @Bean
    internal fun getDecisionTablesPort(): GetDecisionTablesPort {
        return GetDecisionTablesAdapter(parameterizationProviderWrapper)
    }

    @Bean
    internal fun getFunctionsPort(): GetFunctionsPort {
        return GetFunctionsAdapter(parameterizationProviderWrapper)
    }

    @Bean
    internal fun getFlowsDescriptorsPort(): GetFlowsDescriptorsPort {
        return GetFlowsDescriptorsAdapter(parameterizationProviderWrapper)
    }

}
