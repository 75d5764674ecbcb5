/*
 * Output port that invalidates every cached user at once.
 */
package io.oblevik.studio.app.cache.user.out.port

interface InvalidateAllCacheUsersPort {
    fun handle(event: InvalidateAllCacheUsersEvent)
}

/**
 * The event is a singleton object, since it carries no data.
 */
object InvalidateAllCacheUsersEvent
