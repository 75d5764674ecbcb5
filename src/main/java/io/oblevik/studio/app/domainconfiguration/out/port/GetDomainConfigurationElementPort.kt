/*
 * Port resolving a path in a profile; its result supplies the element and parent id that
 * DeleteDomainConfigurationElementEvent expects.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement

data class GetDomainConfigurationElementEvent(val path: String, val profileCode: String)

interface GetDomainConfigurationElementPort {
    fun handle(event: GetDomainConfigurationElementEvent): GetDomainConfigurationElement
}
