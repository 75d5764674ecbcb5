/*
 * Creates a domain type with its components and attributes under one profile. It first refuses a
 * code that already exists, then saves the type itself. It uses the id returned from that save to
 * link every component and attribute before saving them one by one. A private mapper turns the
 * event parts into the service DTOs and always marks the type as a product type.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeValueDto
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.domainconfiguration.DomainConfigurationConverter
import io.oblevik.studio.app.exception.DomainTypeWithCodeAlreadyExistsStudioException
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort

internal class CreateDomainTypeAdapter(
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
) : CreateDomainTypePort {

    override fun handle(event: CreateDomainTypeEvent) {
        val profile = Profile(event.profileCode)
        // The duplicate check runs before any save, so an existing code leaves nothing written.
        typeWithCodeExistsValidation(event.code, profile)

        // The returned DTO supplies the id that the components and attributes below point to, so
        // this save must come first.
        val type = domainTypeServiceWrapper.saveType(DomainDefinitionMapper.toDomainTypeDto(event), profile)

        saveComponents(event, type, profile)
        saveAttributes(event, type, profile)
    }

    /**
     * Looks the code up in the profile; any hit, whatever its contents, throws
     * DomainTypeWithCodeAlreadyExistsStudioException.
     */
    private fun typeWithCodeExistsValidation(typeCode: String, profile: Profile) {
        val type = domainTypeServiceWrapper.getType(typeCode, profile)
        if (type != null) {
            throw DomainTypeWithCodeAlreadyExistsStudioException(typeCode)
        }
    }

    private fun saveAttributes(
        event: CreateDomainTypeEvent,
        type: DomainTypeDto,
        profile: Profile
    ) {
        // Each attribute is mapped, given the new type's id and saved with NO_CHANGES; an empty
        // attribute list saves nothing.
        event.attributes.map { DomainDefinitionMapper.toDomainTypeAttributeDto(it) }
            .also { it.forEach { a -> a.typeId = type.id } }
            .forEach { domainTypeServiceWrapper.saveAttribute(it, DomainTypeAttributeActions.NO_CHANGES, null, profile) }
    }

    private fun saveComponents(
        event: CreateDomainTypeEvent,
        type: DomainTypeDto,
        profile: Profile
    ) {
        // For each component, the referenced type is looked up by its typeCode. If that code is
        // not found, collectionTypeId stays null and the component is still saved. Every component
        // is marked multiple.
        event.components.map {
            val componentDomainTypeDto = DomainDefinitionMapper.toDomainTypeCollectionDto(it)
            componentDomainTypeDto.typeId = type.id
            val componentType = domainTypeServiceWrapper.getType(it.typeCode, profile)
            componentDomainTypeDto.collectionTypeId = componentType?.id
            componentDomainTypeDto.multiple = DEFAULT_MULTIPLE_VALUE
            componentDomainTypeDto
        }.forEach { domainTypeServiceWrapper.saveComponent(it) }
    }

    companion object {
        const val DEFAULT_MULTIPLE_VALUE = true
    }

    private object DomainDefinitionMapper {
        fun toDomainTypeDto(event: CreateDomainTypeEvent) =
            DomainTypeDto().also {
                it.code = event.code
                it.name = event.name
                it.description = event.description
                it.isRootType = event.root
                it.description = event.description
                it.typeNature = TypeNature.PRODUCT
            }

        fun toDomainTypeCollectionDto(component: CreateDomainTypeEvent.DomainComponent) =
            DomainTypeCollectionDto().also {
                it.code = component.code
                it.name = component.name
                it.isVisible = component.inTree
            }

        /**
         * The default value's type is converted through DomainConfigurationConverter and paired
         * with its raw value.
         */
        fun toDomainTypeAttributeDto(attribute: CreateDomainTypeEvent.DomainAttribute) =
            DomainTypeAttributeDto().also {
                it.code = attribute.code
                it.name = attribute.name
                it.attrOrder = attribute.attributeOrder
                it.groupOrder = attribute.groupOrder
                it.description = attribute.description
                it.groupName = attribute.group
                it.defaultValue = DomainTypeValueDto(
                    DomainConfigurationConverter.map(attribute.defaultValue.type),
                    attribute.defaultValue.value
                )
            }
    }
}
