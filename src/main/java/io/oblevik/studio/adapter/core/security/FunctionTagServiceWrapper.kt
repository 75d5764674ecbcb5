/*
 * Forwards sets of function ids to the function tag service's read and write access checks,
 * converting each set to a list.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.core.mp.service.tag.function.FunctionTagService

/**
 * Simply wraps [FunctionTagService].
 */
class FunctionTagServiceWrapper(
    private val functionTagService: FunctionTagService
) {

    fun hasReadRight(ids: Set<Int>) = functionTagService.hasReadAccess(ids.toList())

    fun hasWriteRight(ids: Set<Int>) = functionTagService.hasWriteAccess(ids.toList())
}
