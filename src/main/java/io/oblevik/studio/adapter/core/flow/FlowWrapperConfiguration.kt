/*
 * Builds the flow manager wrapper bean from the injected core flow manager and the perspective
 * provider wrapper bean. The configuration keeps Spring's default proxying of bean methods.
 */
package io.oblevik.studio.adapter.core.flow

import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class FlowWrapperConfiguration(
    private val flowManager: FlowManager,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) {

    /**
     * The method is internal, so only code in the same module can call it directly.
     */
    @Bean
    internal open fun flowManagerWrapper() = FlowManagerWrapper(
        flowManager = flowManager,
        perspectiveProviderWrapper = perspectiveProviderWrapper
    )
}
