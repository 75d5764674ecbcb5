/*
 * Handles an InvalidateAllCacheUsersEvent by clearing the whole users cache through the cache
 * manager wrapper; nothing in the event is read.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UsersCacheManagerWrapper
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort

class InvalidateAllCacheUsersAdapter(
    private val usersCacheManagerWrapper: UsersCacheManagerWrapper
) : InvalidateAllCacheUsersPort {

    override fun handle(event: InvalidateAllCacheUsersEvent) {
        usersCacheManagerWrapper.invalidateAll()
    }
}
