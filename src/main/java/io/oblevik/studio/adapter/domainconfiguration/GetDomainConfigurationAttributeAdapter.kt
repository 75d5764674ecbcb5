/*
 * Port adapter that looks up a single domain configuration attribute by path and profile in the
 * domain cache.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute

class GetDomainConfigurationAttributeAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationAttributePort {

    /**
     * Yields null when the cache finds nothing at the path. Otherwise the result is converted,
     * with its full path falling back to the code when the path is absent.
     */
    override fun handle(event: GetDomainConfigurationAttributeEvent): DomainConfigurationAttribute? =
        domainCacheServiceWrapper.findAttribute(event.path, event.profileCode)?.let { DomainConfigurationConverter.map(it) }
}
