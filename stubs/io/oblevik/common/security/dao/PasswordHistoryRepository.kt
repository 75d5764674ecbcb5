// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.PasswordHistory
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.data.domain.Pageable
import org.springframework.stereotype.Component

/** The users' past passwords, newest first where listed. */
@Component
class PasswordHistoryRepository {

    private val history = ConcurrentHashMap<Int, PasswordHistory>()
    private val ids = AtomicInteger()

    fun save(passwordHistory: PasswordHistory): PasswordHistory {
        if (passwordHistory.id == 0) {
            passwordHistory.id = ids.incrementAndGet()
            passwordHistory.createDate = LocalDateTime.now()
        }
        history[passwordHistory.id] = passwordHistory
        return passwordHistory
    }

    fun findTopByUserIdOrderByCreateDateDesc(userId: Int): PasswordHistory? = newestFirst(userId).firstOrNull()

    fun findByUserIdOrderByCreateDateDesc(userId: Int, pageable: Pageable): List<PasswordHistory> =
        newestFirst(userId).drop(pageable.pageNumber * pageable.pageSize).take(pageable.pageSize)

    fun deleteAllByUserIdExceptIds(userId: Int, ids: List<Int>) {
        history.values.removeIf { it.userId == userId && it.id !in ids }
    }

    private fun newestFirst(userId: Int) =
        history.values.filter { it.userId == userId }
            .sortedWith(compareByDescending<PasswordHistory> { it.createDate }.thenByDescending { it.id })
}
