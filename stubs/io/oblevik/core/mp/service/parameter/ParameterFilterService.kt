// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.parameter

import io.oblevik.common.security.dao.UserManagementDao
import io.oblevik.core.mp.api.dto.ParameterFilterDto
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.dao.EmptyResultDataAccessException
import org.springframework.stereotype.Service

/** The users' saved filters (bookmarks). */
@Service
class ParameterFilterService(private val users: UserManagementDao) {

    private val filters = ConcurrentHashMap<Int, ParameterFilterDto>()
    private val ids = AtomicInteger()

    /** Saves the filter of its owner (who must be a user) and answers its id. */
    fun save(dto: ParameterFilterDto): Int {
        val owner = requireNotNull(dto.owner?.let { users.findByLogin(it) }) { "No user ${dto.owner}" }
        val saved = ParameterFilterDto().also {
            it.id = dto.id ?: ids.incrementAndGet(); it.name = dto.name; it.description = dto.description
            it.filter = dto.filter; it.owner = owner.login; it.ownerId = owner.id
        }
        filters[saved.id!!] = saved
        return saved.id!!
    }

    val allFilters: Collection<ParameterFilterDto>
        get() = filters.values.sortedBy { it.id }

    fun delete(dto: ParameterFilterDto) {
        filters.remove(dto.id) ?: throw EmptyResultDataAccessException("No filter ${dto.id}", 1)
    }
}
