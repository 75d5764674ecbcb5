/*
 * Gives the studio access to a user's password history. It can save an entry, fetch the newest
 * entry or the newest several, and delete all entries except chosen ids. A class-level
 * transactional annotation covers all of this.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.common.security.dao.PasswordHistoryRepository
import io.oblevik.common.security.domain.PasswordHistory
import org.springframework.data.domain.PageRequest
import org.springframework.transaction.annotation.Transactional

/**
 * Simply wraps [PasswordHistoryRepository].
 */
@Transactional
open class PasswordHistoryRepositoryWrapper(
    private val passwordHistoryRepository: PasswordHistoryRepository
) {

    fun save(passwordHistory: PasswordHistory) = passwordHistoryRepository.save(passwordHistory)

    fun findLastPassword(userId: Int) = passwordHistoryRepository.findTopByUserIdOrderByCreateDateDesc(userId)

    /**
     * PageRequest.ofSize keeps only the first `last` rows of the newest-first order, so last = 3
     * returns at most the three latest entries. Spring Data rejects a page size below 1.
     */
    fun findLastPasswords(userId: Int, last: Int): List<PasswordHistory> =
        passwordHistoryRepository.findByUserIdOrderByCreateDateDesc(userId, PageRequest.ofSize(last))

    /**
     * Deletes every history row of this user whose id is not in idsToKeep.
     */
    fun deleteAllExceptIds(userId: Int, idsToKeep: List<Int>) {
        passwordHistoryRepository.deleteAllByUserIdExceptIds(userId, idsToKeep)
    }
}
