// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import io.oblevik.common.security.dao.UserManagementDao
import io.oblevik.common.security.dto.SystemRole
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/** The roles: each a code, a description and a set of rights. Roles are handed out as copies with their rights as they stand now. */
@Service
class SystemRoleManagementService(
    private val systemRightService: SystemRightService,
    private val userManagementDao: UserManagementDao
) {

    private val store = ConcurrentHashMap<Int, SystemRole>()
    private val ids = AtomicInteger()

    val roles: List<SystemRole>
        get() = store.values.sortedBy { it.code }.map { current(it) }

    fun getRoleByCode(code: String): SystemRole? = store.values.firstOrNull { it.code == code }?.let { current(it) }

    fun add(role: SystemRole) {
        val id = ids.incrementAndGet()
        store[id] = role.copy(id = id, createDate = Date())
    }

    fun modify(role: SystemRole) {
        val stored = requireNotNull(store[role.id]) { "No role of id ${role.id}" }
        require(store.values.none { it.code == role.code && it.id != role.id }) { "Role ${role.code} already exists" }
        store[role.id] = role.copy(createDate = stored.createDate)
    }

    /** Removes the role; refused while any user has it. */
    fun remove(id: Int) {
        val role = store[id] ?: return
        if (userManagementDao.findAll().any { id in it.roleIds }) {
            throw SystemRoleIsUsedException(role.code)
        }
        store.remove(id)
    }

    /** Adds the role, or takes its description where a role of its code exists. */
    fun importRole(role: SystemRole) {
        val stored = store.values.firstOrNull { it.code == role.code }
        if (stored == null) add(role) else store[stored.id] = stored.copy(description = role.description)
    }

    fun importRoleRight(roleCode: String, rightCode: String) {
        val role = requireNotNull(store.values.firstOrNull { it.code == roleCode }) { "No role $roleCode" }
        val right = requireNotNull(systemRightService.getRight(rightCode)) { "No right $rightCode" }
        store[role.id] = role.copy(rights = role.rights + right)
    }

    // the role's rights as they stand now; rights deleted since are left out
    private fun current(role: SystemRole): SystemRole {
        val rightIds = role.rights.map { it.id }.toSet()
        return role.copy(rights = systemRightService.rights.filter { it.id in rightIds }.toSet())
    }

    class SystemRoleIsUsedException(code: String) : RuntimeException("Role $code is given to users")
}
