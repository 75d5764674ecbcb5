/*
 * Port returning a profile's domain configuration attributes as a list of attribute nodes.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

data class GetDomainConfigurationAttributeTreeEvent(val profileCode: String)

interface GetDomainConfigurationAttributeTreePort {
    fun handle(event: GetDomainConfigurationAttributeTreeEvent): List<DomainConfigurationAttributesNode>
}
