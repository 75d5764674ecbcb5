/*
 * Builds the user-related outgoing port adapters as Spring beans from a set of optional service
 * wrappers, giving each adapter only the wrappers it uses. Each bean method checks its own
 * dependencies with checkNotNull, so a missing wrapper only fails when a bean that needs it is
 * created. The nested Builder offers a fluent way to assemble the same configuration by hand,
 * outside component scanning.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.role.SystemRoleManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.LoginEventServiceWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.core.user.UsersCacheManagerWrapper
import io.oblevik.studio.adapter.security.PasswordHistoryService
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.app.user.out.port.DeleteUserPort
import io.oblevik.studio.app.user.out.port.GetUserByEmailPort
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryPort
import io.oblevik.studio.app.user.out.port.GetUserPort
import io.oblevik.studio.app.user.out.port.UpdateUserPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false the bean methods are not intercepted, so calling one directly from
 * code creates a fresh adapter instead of returning the container's singleton; none of the methods
 * here call each other, so this is not a problem.
 */
@Configuration(proxyBeanMethods = false)
class UserAdapterConfiguration(
  private val userManagementServiceWrapper: UserManagementServiceWrapper?,
  private val loginEventServiceWrapper: LoginEventServiceWrapper?,
  private val systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper?,
  private val usersCacheManagerWrapper: UsersCacheManagerWrapper?,
  private val passwordHistoryService: PasswordHistoryService?
) {

  /**
   * checkNotNull throws IllegalStateException while this bean is being created if the wrapper is
   * null; every bean below except the two cache ones uses userManagementServiceWrapper, so a null
   * there fails all of them.
   */
  @Bean
  internal fun getUserAdapter(): GetUserPort = GetUserAdapter(checkNotNull(userManagementServiceWrapper))

  @Bean
  internal fun getUserByEmailAdapter(): GetUserByEmailPort = GetUserByEmailAdapter(checkNotNull(userManagementServiceWrapper))

  @Bean
  internal fun getUserListingAdapter(): GetUserListPort = GetUserListAdapter(checkNotNull(userManagementServiceWrapper))

  /**
   * Creating a user needs three wrappers (user management, system roles and password history), and
   * a null in any one of them aborts this bean.
   */
  @Bean
  internal fun createUserAdapter(): CreateUserPort = CreateUserAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(systemRoleManagementServiceWrapper),
    checkNotNull(passwordHistoryService)
  )

  @Bean
  internal fun updateUserAdapter(): UpdateUserPort = UpdateUserAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(systemRoleManagementServiceWrapper)
  )

  /**
   * Password change uses the password history service but not the system role wrapper, unlike user
   * creation.
   */
  @Bean
  internal fun changeUserPasswordAdapter(): ChangeUserPasswordPort = ChangeUserPasswordAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(passwordHistoryService)
  )

  @Bean
  internal fun getUserLoginHistoryAdapter(): GetUserLoginHistoryPort = GetUserLoginHistoryAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(loginEventServiceWrapper)
  )

  /**
   * There is no declared return type, so the bean is registered as the concrete ImportUsersAdapter
   * rather than as a port interface, and injection points must ask for that class.
   */
  @Bean
  internal fun importUsersAdapter() = ImportUsersAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(systemRoleManagementServiceWrapper)
  )

  @Bean
  internal fun deleteUserAdapter(): DeleteUserPort = DeleteUserAdapter(checkNotNull(userManagementServiceWrapper))

  @Bean
  internal fun createLoginEventPort(): CreateLoginEventPort = CreateLoginEventAdapter(
    checkNotNull(userManagementServiceWrapper),
    checkNotNull(loginEventServiceWrapper)
  )

  /**
   * Both cache beans depend only on usersCacheManagerWrapper, so they can still be created when
   * the user management wrapper is null.
   */
  @Bean
  internal fun invalidateAllCacheUsersPort(): InvalidateAllCacheUsersPort = InvalidateAllCacheUsersAdapter(checkNotNull(usersCacheManagerWrapper))

  @Bean
  internal fun invalidateCacheUserPort(): InvalidateCacheUserPort = InvalidateCacheUserAdapter(checkNotNull(usersCacheManagerWrapper))

  /**
   * All fields start null, and build() never checks them, so a field left unset only shows up
   * later as a failure in the bean methods that need it.
   */
  data class Builder(
    private var loginEventServiceWrapper: LoginEventServiceWrapper? = null,
    private var userManagementServiceWrapper: UserManagementServiceWrapper? = null,
    private var systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper? = null,
    private var usersCacheManagerWrapper: UsersCacheManagerWrapper? = null,
    private var passwordHistoryService: PasswordHistoryService? = null
  ) {

    // Each setter uses apply to return this same builder for chaining, and calling a setter twice
    // keeps the last value.
    fun userManagementServiceWrapper(userManagementServiceWrapper: UserManagementServiceWrapper) = apply {
      this.userManagementServiceWrapper = userManagementServiceWrapper
    }

    fun loginEventServiceWrapper(loginEventServiceWrapper: LoginEventServiceWrapper) = apply {
      this.loginEventServiceWrapper = loginEventServiceWrapper
    }

    fun systemRoleManagementServiceWrapper(systemRoleManagementServiceWrapper: SystemRoleManagementServiceWrapper) = apply {
      this.systemRoleManagementServiceWrapper = systemRoleManagementServiceWrapper
    }

    fun usersCacheManagerWrapper(usersCacheManagerWrapper: UsersCacheManagerWrapper) = apply {
      this.usersCacheManagerWrapper = usersCacheManagerWrapper
    }

    fun passwordHistoryService(passwordHistoryService: PasswordHistoryService) = apply {
      this.passwordHistoryService = passwordHistoryService
    }

    // Arguments are passed by position in the constructor's order, which differs from the
    // builder's own field order, so keep them aligned when adding a field.
    fun build() = UserAdapterConfiguration(
      userManagementServiceWrapper,
      loginEventServiceWrapper,
      systemRoleManagementServiceWrapper,
      usersCacheManagerWrapper,
      passwordHistoryService
    )
  }
}
