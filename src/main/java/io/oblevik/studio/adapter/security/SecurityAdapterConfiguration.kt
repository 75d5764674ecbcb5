/*
 * Spring configuration that builds this package's security adapters from the core wrappers,
 * password policy properties and PasswordEncoder injected through its constructor, and exposes
 * them as beans under their port interfaces. The right checker needs the work-session tag checker,
 * and the last-change-date port needs the password history service, so those dependencies are
 * obtained by calling the other bean methods instead of being injected.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.studio.adapter.core.common.TagManagementDaoWrapper
import io.oblevik.studio.adapter.core.security.AccessByProfileServiceWrapper
import io.oblevik.studio.adapter.core.security.DomainElementTagServiceWrapper
import io.oblevik.studio.adapter.core.security.FunctionTagServiceWrapper
import io.oblevik.studio.adapter.core.security.ParamTagServiceWrapper
import io.oblevik.studio.adapter.core.security.PasswordHistoryRepositoryWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.security.UserRoleCheckerWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.app.security.PasswordPolicyMaxAgeProperties
import io.oblevik.studio.app.security.PasswordPolicyUniqueHistoryProperties
import io.oblevik.studio.app.security.WorkSessionRightsTagCheckerPort
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.crypto.password.PasswordEncoder

@Configuration
class SecurityAdapterConfiguration(
    private val userRoleCheckerWrapper: UserRoleCheckerWrapper,
    private val accessByProfileServiceWrapper: AccessByProfileServiceWrapper,
    private val paramTagServiceWrapper: ParamTagServiceWrapper,
    private val functionTagServiceWrapper: FunctionTagServiceWrapper,
    private val domainElementTagServiceWrapper: DomainElementTagServiceWrapper,
    private val tagManagementDaoWrapper: TagManagementDaoWrapper,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper,
    private val passwordHistoryRepositoryWrapper: PasswordHistoryRepositoryWrapper,
    private val userManagementServiceWrapper: UserManagementServiceWrapper,
    private val passwordPolicyUniqueHistoryProperties: PasswordPolicyUniqueHistoryProperties,
    private val passwordPolicyMaxAgeProperties: PasswordPolicyMaxAgeProperties,
    private val passwordEncoder: PasswordEncoder
) {

    @Bean
    fun checkRightAdapter(): CheckRightPort {
        // The tag checker is supplied by calling workSessionRightsTagCheckerPort() directly, so
        // CheckRightAdapter receives whatever that bean method returns.
        return CheckRightAdapter(
            userRoleCheckerWrapper,
            accessByProfileServiceWrapper,
            paramTagServiceWrapper,
            functionTagServiceWrapper,
            domainElementTagServiceWrapper,
            workSessionRightsTagCheckerPort())
    }

    @Bean
    fun workSessionRightsTagCheckerPort(): WorkSessionRightsTagCheckerPort {
        return WorkSessionRightsTagCheckerAdapter(
            tagManagementDaoWrapper,
            tagAccessServiceWrapper)
    }

    /**
     * Declared without an explicit return type, so this bean is typed as the concrete
     * PasswordHistoryService rather than as a port interface.
     */
    @Bean
    fun passwordHistoryService() = PasswordHistoryService(
        passwordHistoryRepositoryWrapper,
        userManagementServiceWrapper,
        passwordPolicyUniqueHistoryProperties,
        passwordPolicyMaxAgeProperties,
        passwordEncoder)

    @Bean
    fun getPasswordLastChangeDatePort(): GetPasswordLastChangeDatePort {
        // Wraps the service returned by passwordHistoryService(), so the last-change date comes
        // from the password history repository.
        return GetPasswordLastChangeDateAdapter(passwordHistoryService())
    }

}
