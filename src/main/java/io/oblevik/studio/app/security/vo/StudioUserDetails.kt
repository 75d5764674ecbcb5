/*
 * A user account as the security layer carries it, with Spring Security authorities, preferences
 * and an optional password status.
 */
package io.oblevik.studio.app.security.vo

import io.oblevik.common.security.domain.PasswordStatus
import org.springframework.security.core.GrantedAuthority

data class StudioUserDetails(
    val username: String,
    val password: String,
    val status: Status,
    val authorities: List<GrantedAuthority>,
    val preferences: SystemUserPreferences,
    val passwordStatus: PasswordStatus?,
    val email: String,
) {
    /**
     * Each account holds exactly one of these states.
     */
    enum class Status { ACTIVE, NEW_UNACTIVATED, CLOSED }
}
