package io.oblevik.studio.adapter.core.common

import io.oblevik.core.mp.api.service.MpService
import io.oblevik.core.mp.facade.MppFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class CommonWrapperConfiguration (
    private val mpService: MpService,
    private val mppFacade: MppFacade
) {
    @Bean
    internal fun mpServiceWrapper() = MpServiceWrapper(
        mpService
    )

    @Bean
    internal fun mppFacadeWrapper() = MppFacadeWrapper(mppFacade)
}
