/*
 * Builds a domain definition for one profile by fetching its types from the type service wrapper
 * and turning each into a domain type, fetching that type's components and attributes by its id
 * along the way. The adapter only forwards the event's profile code to a private factory, which
 * holds the wrapper and does all the mapping. The factory holds nothing but the wrapper, so each
 * request rereads everything from it.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.domainconfiguration.DomainConfigurationConverter
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.domain.hdomain.DomainAttribute
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainDefinition
import io.oblevik.studio.domain.hdomain.DomainType

class GetDomainDefinitionAdapter(domainTypeServiceWrapper: DomainTypeServiceWrapper) : GetDomainDefinitionPort {

    /**
     * Built once per adapter and reused for each request.
     */
    private val domainDefinitionFactory = DomainDefinitionFactory(domainTypeServiceWrapper)

    override fun handle(event: GetDomainDefinitionEvent): DomainDefinition {
        return domainDefinitionFactory.create(event.profileCode)
    }

    private class DomainDefinitionFactory(
        private val domainTypeServiceWrapper: DomainTypeServiceWrapper
    ) {

        /**
         * One call fetches the types; an empty list yields a definition with no types.
         */
        fun create(profileCode: String): DomainDefinition =
            DomainDefinition(createDomainTypes(domainTypeServiceWrapper.getTypes(Profile(profileCode))))

        private fun createDomainTypes(types: List<DomainTypeDto>): List<DomainType> =
            types.map(this::createDomainType)

        private fun createDomainType(domainTypeDto: DomainTypeDto): DomainType =
            with(domainTypeDto) {
                DomainType(
                    code,
                    name,
                    description,
                    isRootType,
                    createComponents(domainTypeServiceWrapper.getComponents(id)),
                    createAttributes(domainTypeServiceWrapper.getAttributes(id))
                )
            }

        private fun createComponents(components: List<DomainTypeCollectionDto>): List<DomainComponent> =
            components.map(this::createComponent)

        private fun createComponent(dto: DomainTypeCollectionDto): DomainComponent =
            DomainComponent(dto.code, dto.name, dto.typeCode,  dto.isVisible)

        private fun createAttributes(attributes: List<DomainTypeAttributeDto>): List<DomainAttribute> =
            attributes.map(this::createAttribute)

        private fun createAttribute(dto: DomainTypeAttributeDto): DomainAttribute =
            DomainAttribute(
                dto.code,
                dto.name,
                dto.attrOrder,
                dto.groupOrder,
                dto.description,
                dto.groupName,
                dto.value,
                DomainConfigurationConverter.map(dto.defaultValue.refType)
            )
    }
}
