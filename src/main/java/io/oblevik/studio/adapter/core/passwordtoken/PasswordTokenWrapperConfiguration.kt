/*
 * Registers a ResetPasswordDaoWrapper as a Spring bean, built around the ResetPasswordDao that
 * Spring injects into this configuration.
 */
package io.oblevik.studio.adapter.core.passwordtoken

import io.oblevik.common.security.dao.ResetPasswordDao
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Constructor injection supplies the DAO once, and every bean method here reuses that same
 * instance.
 */
@Configuration
open class PasswordTokenWrapperConfiguration(private val resetPasswordDao: ResetPasswordDao) {

    @Bean
    internal open fun resetPasswordDaoCoreWrapper() =
        ResetPasswordDaoWrapper(resetPasswordDao)
}
