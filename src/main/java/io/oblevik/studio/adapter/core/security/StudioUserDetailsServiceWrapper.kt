/*
 * Loads a user through the core user details service and copies the fields the studio needs into a
 * StudioUserDetails value object.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.common.security.OblevikUserDetailsService
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.SystemUserPreferences

/**
 * Simply wraps [OblevikUserDetailsService].
 *
 * Converts [io.oblevik.common.security.MppUserDetails] to studio domain object.
 */
class StudioUserDetailsServiceWrapper(
    private val hyperonUserDetailsService: OblevikUserDetailsService
) : GetStudioUserDetailsPort {

    override fun loadUserByUsername(login: String): StudioUserDetails {
        val userDetails = hyperonUserDetailsService.loadUserByUsername(login)

        // The password is forced non-null with !!, so a record without one throws
        // NullPointerException. The status is matched by enum name, so valueOf throws
        // IllegalArgumentException when the names differ. A missing cache entry yields empty
        // preferences.
        return StudioUserDetails(
            username = userDetails.username,
            password = userDetails.password!!,
            status = StudioUserDetails.Status.valueOf(userDetails.user.status.name),
            authorities = userDetails.authorities.toList(),
            SystemUserPreferences(
                userDetails.userCacheEntry?.preferences ?: mapOf()
            ),
            passwordStatus = userDetails.user.passwordStatus,
            email = userDetails.user.email,
        )
    }
}
