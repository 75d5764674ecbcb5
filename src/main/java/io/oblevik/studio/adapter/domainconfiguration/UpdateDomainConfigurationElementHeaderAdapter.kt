/*
 * Changes the code, name and description of one cached domain element. The event's path already
 * ends in the new code, so the old path is rebuilt to find the element. Any lookup or store
 * failure raises not-found.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderPort

class UpdateDomainConfigurationElementHeaderAdapter(
	private val domainElementServiceWrapper: DomainElementServiceWrapper,
	private val domainCacheServiceWrapper: DomainCacheServiceWrapper
): UpdateDomainConfigurationElementHeaderPort {

	override fun handle(event: UpdateDomainConfigurationElementHeaderEvent) {
		// Path "a[b]" with code "b" and oldCode "c" gives "a[c]". If "[b]" is absent, "[c]" is
		// appended to the whole path.
		val currentElementPath = event.header.path.substringBeforeLast("[${event.header.code}]") + "[${event.oldCode}]"
		val domainElementDto = domainCacheServiceWrapper.getDomainElement(currentElementPath, event.profileCode)
		if (domainElementDto != null) {
			domainElementDto.code = event.header.code;
			domainElementDto.name = event.header.name;
			domainElementDto.description = event.header.description;
			// A null result counts as not found, just like a cache miss.
			if (domainElementServiceWrapper.updateHeader(domainElementDto, event.profileCode) != null)
				return
		}
		throw DomainConfigurationElementNotFoundException(currentElementPath)
	}
}
