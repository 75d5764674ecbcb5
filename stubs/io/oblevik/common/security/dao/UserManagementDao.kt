// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.SystemUserJPA
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/** The users' table. What it hands out is the stored row itself: a change to it is kept, as in a transaction. */
@Component
class UserManagementDao {

    private val users = ConcurrentHashMap<Int, SystemUserJPA>()
    private val ids = AtomicInteger()

    fun findByLogin(login: String): SystemUserJPA? = users.values.firstOrNull { it.login == login }

    fun findByEmail(email: String): SystemUserJPA? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun findById(id: Int): SystemUserJPA? = users[id]

    fun findAll(): List<SystemUserJPA> = users.values.sortedBy { it.id }

    fun save(user: SystemUserJPA): SystemUserJPA {
        if (user.id == 0) user.id = ids.incrementAndGet()
        users[user.id] = user
        return user
    }
}
