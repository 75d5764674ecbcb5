/*
 * Clears entries in UsersCacheManager, either all of them or one login's.
 */
package io.oblevik.studio.adapter.core.user

import io.oblevik.common.security.cache.UsersCacheManager

class UsersCacheManagerWrapper(private val usersCacheManager: UsersCacheManager) {

    /**
     * Uses the no-argument invalidate, which clears the whole cache.
     */
    fun invalidateAll() = usersCacheManager.invalidate()

    fun invalidate(userLogin: String) = usersCacheManager.invalidate(userLogin)

}
