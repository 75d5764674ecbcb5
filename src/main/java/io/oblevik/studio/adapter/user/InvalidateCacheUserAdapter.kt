/*
 * Handles an InvalidateCacheUserEvent by asking the cache manager wrapper to invalidate just the
 * login that the event carries.
 */
package io.oblevik.studio.adapter.user

import io.oblevik.studio.adapter.core.user.UsersCacheManagerWrapper
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort

class InvalidateCacheUserAdapter(
    private val usersCacheManagerWrapper: UsersCacheManagerWrapper
) : InvalidateCacheUserPort {

    override fun handle(event: InvalidateCacheUserEvent) {
        usersCacheManagerWrapper.invalidate(event.userLogin)
    }
}
