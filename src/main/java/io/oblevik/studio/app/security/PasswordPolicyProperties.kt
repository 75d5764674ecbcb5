package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration

/** How many of a user's last passwords a new one may not repeat; off where not set or 0. */
@ConfigurationProperties("oblevik.security.password-policy")
data class PasswordPolicyUniqueHistoryProperties(val uniqueHistory: Int? = null) {
    fun enabled() = (uniqueHistory ?: 0) > 0
}

/** After how many days a password must be changed; off where not set or 0. */
@ConfigurationProperties("oblevik.security.password-policy")
data class PasswordPolicyMaxAgeProperties(val maxAgeDays: Int? = null) {
    fun enabled() = (maxAgeDays ?: 0) > 0
}

@Configuration
@EnableConfigurationProperties(PasswordPolicyUniqueHistoryProperties::class, PasswordPolicyMaxAgeProperties::class)
class PasswordPolicyConfiguration
