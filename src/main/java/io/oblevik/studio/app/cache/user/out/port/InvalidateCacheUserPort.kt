/*
 * Output port that invalidates the cached entry of one user, given by login.
 */
package io.oblevik.studio.app.cache.user.out.port

interface InvalidateCacheUserPort {
    fun handle(event: InvalidateCacheUserEvent)
}

data class InvalidateCacheUserEvent(val userLogin: String)
