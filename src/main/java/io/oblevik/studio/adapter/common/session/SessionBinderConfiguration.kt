/*
 * Registers one SessionBinderAspect bean, chosen by the active profile. Under the test profile it
 * builds a fresh WorkSessionBinder from the injected session provider. Under any other profile it
 * reuses the injected WorkSessionBinder.
 */
package io.oblevik.studio.adapter.common.session

import io.oblevik.core.mp.service.worksession.WorkSessionBinder
import io.oblevik.core.mp.service.worksession.WorkSessionProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile

@Configuration
internal class SessionBinderConfiguration(
    val workSessionBinder: WorkSessionBinder,
    val sessionProvider: WorkSessionProvider
) {

    @Bean
    @Profile("test")
    fun sessionBinderAspectForTest() = SessionBinderAspect(
        WorkSessionBinder(sessionProvider)
    )

    @Bean
    @Profile("!test")
    fun sessionBinderAspect() = SessionBinderAspect(workSessionBinder)

}
