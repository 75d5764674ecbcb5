/*
 * Looks up one domain element by path and profile through the cache wrapper and returns it as a
 * GetDomainConfigurationElement holding the element's parentId and its mapped form.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.mapper.DomainElementMapper
import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort

class GetDomainConfigurationElementAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationElementPort {

    /**
     * If no element is found, parentId is null and DomainElementMapper.map receives null as-is.
     */
    override fun handle(event: GetDomainConfigurationElementEvent): GetDomainConfigurationElement =
        domainCacheServiceWrapper.getDomainElement(event.path, event.profileCode)
            .let { GetDomainConfigurationElement(it?.parentId, DomainElementMapper.map(it)) }
}
