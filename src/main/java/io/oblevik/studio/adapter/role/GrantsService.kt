/*
 * Resolves grant codes into system rights. It loads all rights once, indexes them by code, and on
 * failure lists every unknown code instead of just the first.
 */
package io.oblevik.studio.adapter.role

import io.oblevik.common.security.dto.SystemRightDto
import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import io.oblevik.studio.adapter.core.role.exception.GrantsDoNotExistException

class GrantsService(private val systemRightServiceWrapper: SystemRightServiceWrapper) {

    fun getGrantsByCodesOrThrow(grantsCodes: Set<String>): Set<SystemRightDto> {
        // If two rights share a code, associateBy keeps the last one.
        val allGrantsByCode = systemRightServiceWrapper.getRights().associateBy { it.code }

        // For codes {A, X} where only A exists, X falls into the second list and the exception
        // names X.
        val (existingGrants, notExistingGrants) = grantsCodes
            .map { Pair(it, allGrantsByCode[it]) }
            .partition { it.second != null }

        if (notExistingGrants.isNotEmpty()) {
            throw GrantsDoNotExistException(notExistingGrants.map { it.first })
        }

        // requireNotNull only narrows the type here, because partition already kept non-null
        // entries.
        return existingGrants.map { requireNotNull(it.second) }.toSet()
    }
}
