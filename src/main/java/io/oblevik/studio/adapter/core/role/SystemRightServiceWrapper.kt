/*
 * Thin pass-through over SystemRightService that fills in the extra arguments its API expects.
 */
package io.oblevik.studio.adapter.core.role

import io.oblevik.common.security.SystemRightService
import io.oblevik.common.security.dto.SystemRightDto

class SystemRightServiceWrapper(
    private val systemRightService: SystemRightService
) {

    fun getRights(): List<SystemRightDto> {
        return systemRightService.rights
    }

    fun save(systemRightDto: SystemRightDto) {
        // Always passes an empty set as the second argument.
        return systemRightService.save(systemRightDto, setOf())
    }

    fun exists(code: String): Boolean {
        // Always passes null as the second argument of isCodeUsed.
        return systemRightService.isCodeUsed(code, null)
    }

    fun delete(id: Int) {
        return systemRightService.delete(id)
    }

    fun getRight(code: String): SystemRightDto? {
        return systemRightService.getRight(code)
    }
}
