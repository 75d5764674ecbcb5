// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import io.oblevik.common.security.dto.SystemRightDto
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.beans.factory.ObjectProvider
import org.springframework.stereotype.Service

/** The system rights (grants) that roles are made of. */
@Service
class SystemRightService(private val roleManagementService: ObjectProvider<SystemRoleManagementService>) {

    private val store = ConcurrentHashMap<Int, SystemRightDto>()
    private val ids = AtomicInteger()

    val rights: List<SystemRightDto>
        get() = store.values.sortedBy { it.code }.map { it.copy() }

    /** Adds the right (or changes the one of its id) and gives it to the roles of [roleCodes]. */
    fun save(right: SystemRightDto, roleCodes: Set<String>) {
        val id = right.id.takeIf { it != 0 } ?: ids.incrementAndGet()
        store[id] = right.copy(id = id, createDate = store[id]?.createDate ?: Date())
        roleCodes.forEach { roleManagementService.getObject().importRoleRight(it, right.code) }
    }

    fun isCodeUsed(code: String, id: Int?): Boolean = store.values.any { it.code == code && it.id != id }

    fun delete(id: Int) {
        store.remove(id)
    }

    fun getRight(code: String): SystemRightDto? = store.values.firstOrNull { it.code == code }?.copy()
}
