/*
 * Removes every domain element stored for the event's profile in a single call to the element
 * service, with no lookup or validation beforehand.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationPort

class DeleteDomainConfigurationAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper
) : DeleteDomainConfigurationPort {

    override fun handle(event: DeleteDomainConfigurationEvent) {
        domainElementServiceWrapper.removeAll(event.profileCode)
    }
}
