/*
 * Registers one Spring bean for each of the four adapter wrappers, built around library beans
 * injected through the constructor. With proxyBeanMethods set to false, bean methods are not
 * intercepted, so calling one of them directly would build a new wrapper rather than return the
 * registered bean.
 */
package io.oblevik.studio.adapter.core.user

import io.oblevik.common.security.LoginEventService
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.common.security.dao.UserManagementDao
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class UserWrapperConfiguration(
    private val userManagementDao: UserManagementDao,
    private val userManagementService: UserManagementService,
    private val loginEventService: LoginEventService,
    private val usersCacheManager: UsersCacheManager
) {

    @Bean
    internal fun userManagementServiceWrapper() =
        UserManagementServiceWrapper(userManagementService)

    @Bean
    internal fun userManagementDaoWrapper() =
        UserManagementDaoWrapper(userManagementDao)

    @Bean
    internal fun loginEventServiceWrapper() =
        LoginEventServiceWrapper(loginEventService)

    @Bean
    internal fun usersCacheManagerWrapper() =
        UsersCacheManagerWrapper(usersCacheManager)
}
