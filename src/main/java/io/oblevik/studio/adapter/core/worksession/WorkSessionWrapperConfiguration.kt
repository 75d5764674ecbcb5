/*
 * Spring configuration that builds the two wrapper beans from core services injected as nullable
 * constructor parameters. Each bean method applies requireNotNull to its services, so a missing
 * service fails with IllegalArgumentException when that wrapper bean is created, not when this
 * configuration is constructed.
 */
package io.oblevik.studio.adapter.core.worksession

import io.oblevik.core.mp.facade.MppFacade
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.core.rebase.RebaseService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class WorkSessionWrapperConfiguration(
    private val workSessionService: WorkSessionService?,
    private val mppFacade: MppFacade?,
    private val rebaseService: RebaseService?
) {

    @Bean
    internal fun rebaseServiceWrapper(): RebaseServiceWrapper {
        return RebaseServiceWrapper(requireNotNull(rebaseService))
    }

    @Bean
    internal fun workSessionServiceWrapper(): WorkSessionServiceWrapper {
        return WorkSessionServiceWrapper(requireNotNull(workSessionService), requireNotNull(mppFacade))
    }
}
