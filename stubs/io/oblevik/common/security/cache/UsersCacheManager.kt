// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.cache

import io.oblevik.common.security.dto.SystemUser
import java.util.concurrent.ConcurrentHashMap
import org.springframework.security.core.GrantedAuthority
import org.springframework.stereotype.Component

/** What was loaded of each signed-in user, kept until invalidated. */
@Component
class UsersCacheManager {

    private val entries = ConcurrentHashMap<String, UserCacheEntry>()

    fun getOrLoad(login: String, load: () -> UserCacheEntry): UserCacheEntry = entries[login] ?: load().also { entries[login] = it }

    fun invalidate() = entries.clear()

    fun invalidate(login: String) {
        entries.remove(login)
    }
}

class UserCacheEntry(
    val user: SystemUser,
    val authorities: List<GrantedAuthority>,
    val preferences: Map<String, String> = emptyMap()
)
