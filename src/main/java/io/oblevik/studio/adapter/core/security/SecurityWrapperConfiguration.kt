/*
 * Registers the studio's security adapters as Spring beans. Each adapter wraps one core security
 * or tag service that is injected through this configuration's constructor. Studio code depends on
 * these wrappers, not on the core types. The user details wrapper is published under its
 * GetStudioUserDetailsPort interface, so injection points must request the port type. The bean
 * methods keep no state, and none calls another.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.common.security.AccessByProfileService
import io.oblevik.common.security.OblevikUserDetailsService
import io.oblevik.common.security.dao.PasswordHistoryRepository
import io.oblevik.core.mp.service.tag.TagAccessService
import io.oblevik.core.mp.service.tag.domain.DomainElementTagService
import io.oblevik.core.mp.service.tag.function.FunctionTagService
import io.oblevik.core.mp.service.tag.param.ParamTagService
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Configuration providing the wrappers around the core security and tag services.
 */
@Configuration
open class SecurityWrapperConfiguration(
    private val accessByProfileService: AccessByProfileService,
    private val oblevikUserDetailsService: OblevikUserDetailsService,
    private val paramTagService: ParamTagService,
    private val functionTagService: FunctionTagService,
    private val domainElementTagService: DomainElementTagService,
    private val tagAccessService: TagAccessService,
    private val passwordHistoryRepository: PasswordHistoryRepository,
) {

    /**
     * The declared return type is the port, so the bean's advertised type is
     * GetStudioUserDetailsPort rather than the wrapper class.
     */
    @Bean
    internal fun getUserInfoPort(): GetStudioUserDetailsPort = StudioUserDetailsServiceWrapper(oblevikUserDetailsService)

    @Bean
    internal fun accessByProfileServiceWrapper() = AccessByProfileServiceWrapper(accessByProfileService)

    /**
     * Takes no dependency because every role check it offers is a static call on UserRoleChecker.
     */
    @Bean
    internal fun userRoleCheckerWrapper() = UserRoleCheckerWrapper()

    @Bean
    internal fun paramTagServiceWrapper() = ParamTagServiceWrapper(paramTagService)

    @Bean
    internal fun functionTagServiceWrapper() = FunctionTagServiceWrapper(functionTagService)

    @Bean
    internal fun domainElementTagServiceWrapper() = DomainElementTagServiceWrapper(domainElementTagService)

    /**
     * The bean name comes from this method name, tagAccessServiceCoreWrapper, which matters only
     * for lookups by name.
     */
    @Bean
    internal fun tagAccessServiceCoreWrapper() = TagAccessServiceWrapper(tagAccessService)

    @Bean
    internal fun passwordHistoryRepositoryWrapper() = PasswordHistoryRepositoryWrapper(passwordHistoryRepository)
}
