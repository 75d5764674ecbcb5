// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import io.oblevik.common.security.cache.UserCacheEntry
import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.common.security.dto.SystemUser
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.core.userdetails.UsernameNotFoundException
import org.springframework.stereotype.Service

/** Loads a user for sign-in: the user and, as authorities, the codes of the rights of its roles. Kept in [UsersCacheManager]. */
@Service
class OblevikUserDetailsService(
    private val userManagementService: UserManagementService,
    private val usersCacheManager: UsersCacheManager
) : UserDetailsService {

    override fun loadUserByUsername(username: String): MppUserDetails {
        val entry = usersCacheManager.getOrLoad(username) {
            val user = userManagementService.getUserByLogin(username) ?: throw UsernameNotFoundException("No user $username")
            UserCacheEntry(user, user.roles.flatMap { it.rights }.map { SimpleGrantedAuthority(it.code) }.distinct())
        }
        return MppUserDetails(entry.user, entry.authorities, entry)
    }
}

class MppUserDetails(
    val user: SystemUser,
    private val grantedAuthorities: List<GrantedAuthority>,
    val userCacheEntry: UserCacheEntry?
) : UserDetails {
    override fun getUsername(): String = user.login
    override fun getPassword(): String = user.password.orEmpty()
    override fun getAuthorities(): Collection<GrantedAuthority> = grantedAuthorities
}
