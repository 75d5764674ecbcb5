/*
 * Port adapter that turns all cached domain attributes of a profile into the studio's attribute
 * tree.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreePort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

class GetDomainConfigurationAttributeTreeAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationAttributeTreePort {

    /**
     * Loads the flat attribute list of the profile and converts every entry. The tree factory then
     * builds the nodes, so a profile with no attributes reaches the factory as an empty list.
     */
    override fun handle(event: GetDomainConfigurationAttributeTreeEvent): List<DomainConfigurationAttributesNode> =
        DomainConfigurationAttributeTreeFactory.createTree(
            domainCacheServiceWrapper.findAttributesByProfileCode(event.profileCode).map { DomainConfigurationConverter.map(it) }
        )
}
