/*
 * Port loading StudioUserDetails by login; the return type is non-null.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.vo.StudioUserDetails

interface GetStudioUserDetailsPort {
    fun loadUserByUsername(login: String): StudioUserDetails
}
