/*
 * Applies a full edit to one domain element. It loads the element from the cache by path and
 * profile, overwrites its attributes, and replaces its extra attributes and tags from the event.
 * It then saves the element and sends code, name and description as a separate header update on
 * the saved result. Every stored value is formatted by buildAttributeValue.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.domain.DomainElementExtraAttrDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort

class UpdateDomainConfigurationElementAdapter(
	private val domainElementServiceWrapper: DomainElementServiceWrapper,
	private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
	private val tagService: TagService
): UpdateDomainConfigurationElementPort {

	companion object {
		/**
		 * Id given to an extra attribute whose code matches none already on the element.
		 */
		const val NEW_ATTRIBUTE_ID = -1
	}

	override fun handle(event: UpdateDomainConfigurationElementEvent) {
		val domainElementDto = getCurrentDomainElementDto(event)
		updateAttributes(domainElementDto, event);
		updateExtraAttributes(domainElementDto, event);
		updateTags(domainElementDto, event);
		// The header step runs last and uses the DTO returned here, so it works on the state as
		// stored after the content update.
		val updatedDomainElementDto = domainElementServiceWrapper.update(domainElementDto, event.profileCode)
		updateHeader(updatedDomainElementDto, event);
	}

	private fun getCurrentDomainElementDto(event: UpdateDomainConfigurationElementEvent): DomainElementDto {
		// A cache miss stops the update before anything is changed or sent.
		return domainCacheServiceWrapper.getDomainElement(event.path, event.profileCode) ?: throw DomainConfigurationElementNotFoundException(event.path);
	}

	private fun updateAttributes(domainElementDto: DomainElementDto, event: UpdateDomainConfigurationElementEvent) {
		domainElementDto.setAttributesModified(true);
		val eventAttributeValuesByCode = event.attributes.associate { Pair(it.code, it.value) }
		// Only attributes already on the element are touched. One that is missing from the event
		// becomes an empty string, and event codes the element lacks are ignored. If the event has
		// duplicate codes, the last one wins.
		domainElementDto.attributes.forEach {
			it.value = buildAttributeValue(eventAttributeValuesByCode[it.code])
		}
	}

	private fun updateExtraAttributes(domainElementDto: DomainElementDto, event: UpdateDomainConfigurationElementEvent) {
		domainElementDto.isExtraAttrModified = true;
		val existingExtraAttributesByCode = domainElementDto.extraAttributes.associateBy { it.code }
		// The list is rebuilt from the event, so extra attributes that are absent there are
		// removed. A matching code keeps its existing id; otherwise the attribute gets
		// NEW_ATTRIBUTE_ID.
		domainElementDto.extraAttributes = event.dynamicAttributes.map { attribute ->
			val id = existingExtraAttributesByCode[attribute.code]?.id ?: NEW_ATTRIBUTE_ID
			val elementExtraAttrDto = DomainElementExtraAttrDto(id, attribute.code, attribute.name, attribute.type, buildAttributeValue(attribute.value))
			elementExtraAttrDto.description = attribute.description
			elementExtraAttrDto
		}
	}

	private fun updateTags(domainElementDto: DomainElementDto, event: UpdateDomainConfigurationElementEvent) {
		tagService.setTags(domainElementDto, event.tags.toSet())
	}

	private fun updateHeader(domainElementDto: DomainElementDto, event: UpdateDomainConfigurationElementEvent) {
		domainElementDto.code = event.code;
		domainElementDto.name = event.name;
		domainElementDto.description = event.description;
		domainElementServiceWrapper.updateHeader(domainElementDto, event.profileCode);
	}

	private fun buildAttributeValue(value: UpdateDomainConfigurationElementEvent.AttributeValue?): String {
		// A null value or a null inner value gives ""; otherwise type prefix P and value 5 give "P
		// 5".
		return if (value?.value != null) value.type.prefix + ' ' + value.value else "";
	}
}
