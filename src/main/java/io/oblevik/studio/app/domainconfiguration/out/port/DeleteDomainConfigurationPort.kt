/*
 * Port deleting the domain configuration of one profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class DeleteDomainConfigurationEvent(val profileCode: String)

interface DeleteDomainConfigurationPort {
    fun handle(event: DeleteDomainConfigurationEvent)
}
