/*
 * Forwards sets of param ids to the param tag service's read and write access checks as lists.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.core.mp.service.tag.param.ParamTagService

/**
 * Simply wraps [ParamTagService].
 */
class ParamTagServiceWrapper(
    private val paramTagService: ParamTagService
) {

    fun hasReadRight(ids: Set<Int>) = paramTagService.hasReadAccess(ids.toList())

    fun hasWriteRight(ids: Set<Int>) = paramTagService.hasWriteAccess(ids.toList())
}
