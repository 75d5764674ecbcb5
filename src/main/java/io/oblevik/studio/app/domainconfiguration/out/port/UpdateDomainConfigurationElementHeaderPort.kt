/*
 * Hands a changed collection element header to the adapter that stores it in the given profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

/**
 * oldCode identifies the element as it is stored before this update, and header holds the values
 * to write.
 */
data class UpdateDomainConfigurationElementHeaderEvent(
    val header: DomainConfigurationCollectionElementHeader,
    val oldCode: String,
    val profileCode: String,
)

interface UpdateDomainConfigurationElementHeaderPort {
    fun handle(event: UpdateDomainConfigurationElementHeaderEvent)
}
