package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement

/** Removes [domainElement] (as [GetDomainConfigurationElementPort] found it at [path]) from the element [parentElementId]. */
data class DeleteDomainConfigurationElementEvent(
    val path: String,
    val domainElement: GetDomainConfigurationElement.DomainElementBasic?,
    val parentElementId: Int?,
    val profileCode: String,
)

interface DeleteDomainConfigurationElementPort {
    fun handle(event: DeleteDomainConfigurationElementEvent)
}
