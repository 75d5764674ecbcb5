/*
 * Spring configuration that builds the six password-token adapters as beans, handing each one the
 * wrappers or services it needs from the constructor-injected dependencies. The adapters carry no
 * stereotype annotations, so these methods are what register them with the context.
 */
package io.oblevik.studio.adapter.passwordtoken

import io.oblevik.common.security.UserManagementService
import io.oblevik.studio.adapter.core.passwordtoken.ResetPasswordDaoWrapper
import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.studio.adapter.core.user.UserManagementServiceWrapper
import io.oblevik.studio.adapter.security.PasswordHistoryService
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActivePort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class PasswordTokenAdapterConfiguration(
    val userManagementServiceWrapper: UserManagementServiceWrapper,
    val resetPasswordDaoWrapper: ResetPasswordDaoWrapper,
    val userManagementDaoWrapper: UserManagementDaoWrapper,
    val userManagementService: UserManagementService,
    val passwordHistoryService: PasswordHistoryService,
) {

    @Bean
    fun getPasswordTokensPort(): GetNewPasswordTokensPort = GetNewPasswordTokensAdapter(userManagementServiceWrapper)

    @Bean
    fun setPasswordTokenActivePort(): SetPasswordTokenActivePort = SetPasswordTokenActiveAdapter(resetPasswordDaoWrapper)

    /**
     * With no declared return type, the bean is exposed as SavePasswordTokenAdapter itself; it can
     * still be injected wherever SavePasswordTokenPort is required, because the class implements
     * that port.
     */
    @Bean
    fun savePasswordTokenPort() = SavePasswordTokenAdapter(userManagementServiceWrapper)

    /**
     * Argument order must follow the adapter's constructor: the token DAO wrapper, the user
     * service wrapper, the user DAO wrapper, then the password history service.
     */
    @Bean
    fun changePasswordByTokenPort(): ChangePasswordByTokenPort =
        ChangePasswordByTokenAdapter(
            resetPasswordDaoWrapper,
            userManagementServiceWrapper,
            userManagementDaoWrapper,
            passwordHistoryService
        )

    @Bean
    fun createActiveResetPasswordToken(): CreateActiveResetPasswordTokenPort =
        CreateActiveResetPasswordTokenAdapter(userManagementServiceWrapper)

    @Bean
    fun deleteOldPasswordTokensPort(): DeleteOldPasswordTokensPort = DeleteOldPasswordTokensAdapter(resetPasswordDaoWrapper)
}
