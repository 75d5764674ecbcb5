/*
 * Passes sets of domain element ids to the core tag service's read and write access checks. Each
 * set is turned into a list first, because the core methods take lists.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.core.mp.service.tag.domain.DomainElementTagService

/**
 * Simply wraps [DomainElementTagService].
 */
class DomainElementTagServiceWrapper(
    private val domainElementTagService: DomainElementTagService
) {

    fun hasReadRight(ids: Set<Int>) = domainElementTagService.hasReadAccess(ids.toList())

    fun hasWriteRight(ids: Set<Int>) = domainElementTagService.hasWriteAccessByIds(ids.toList())
}
