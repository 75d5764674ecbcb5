/*
 * Registers the four function-related wrappers as Spring beans, each built from the injected core
 * services. Because this is a full @Configuration, with proxyBeanMethods left at its default of
 * true, calls between its bean methods go through the container.
 */
package io.oblevik.studio.adapter.core.function

import io.oblevik.core.mp.manager.FunctionCacheManager
import io.oblevik.core.mp.service.FunctionCrudService
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.function.FunctionRegionDetacher
import io.oblevik.core.mp.service.perspective.PerspectiveProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class FunctionWrapperConfiguration(
    private val functionCacheManager: FunctionCacheManager,
    private val perspectiveProvider: PerspectiveProvider,
    private val functionManager: FunctionManager,
    private val functionRegionDetacher: FunctionRegionDetacher,
    private val functionCrudService: FunctionCrudService
) {

    @Bean
    open fun functionCacheManagerWrapper() = FunctionCacheManagerWrapper(
        functionCacheManager = functionCacheManager
    )

    @Bean
    internal open fun functionManagerWrapper() = FunctionManagerWrapper(
        perspectiveProviderWrapper = perspectiveProviderWrapper(),
        functionManager = functionManager,
        functionCrudService = functionCrudService
    )

    /**
     * This bean is also injected elsewhere, for example into the flow wrapper configuration, so it
     * is shared by the function and flow wrappers.
     */
    @Bean
    internal open fun perspectiveProviderWrapper() = PerspectiveProviderWrapper(
        perspectiveProvider = perspectiveProvider
    )

    @Bean
    internal open fun functionRegionDetacherWrapper() = FunctionRegionDetacherWrapper(
        functionRegionDetacher = functionRegionDetacher
    )
}
