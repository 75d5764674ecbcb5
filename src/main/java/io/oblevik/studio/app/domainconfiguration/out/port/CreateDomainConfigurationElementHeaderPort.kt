/*
 * Port creating an element header in a collection, which is named by both path and id, and
 * returning the new header.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

/**
 * Only name and description may be null.
 */
data class CreateDomainConfigurationElementHeaderEvent(
    val collectionPath: String,
    val collectionId: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val profileCode: String,
)

interface CreateDomainConfigurationElementHeaderPort {
    fun handle(event: CreateDomainConfigurationElementHeaderEvent): DomainConfigurationCollectionElementHeader
}
