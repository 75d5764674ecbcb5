/*
 * Port returning the domain configuration tree of one profile in a single call.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

data class GetDomainConfigurationTreeEvent(val profileCode: String)

interface GetDomainConfigurationTreePort {
    fun handle(event: GetDomainConfigurationTreeEvent): DomainConfigurationTree
}
