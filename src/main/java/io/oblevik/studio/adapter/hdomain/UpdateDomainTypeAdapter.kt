/*
 * Applies an UpdateDomainTypeEvent to a stored domain type inside one transaction. The type is
 * looked up under the event's new code: if found, it is updated in place; otherwise it is loaded
 * by the old code and saved under the new one. Each path then reconciles the type's components and
 * attributes against the event lists by removing stored entries the event no longer names,
 * updating matched ones and creating the rest. DTOs fetched through DomainTypeServiceWrapper are
 * mutated and saved back. DomainElementServiceWrapper is consulted only to refuse removal of a
 * component that elements still use.
 */
package io.oblevik.studio.adapter.hdomain

import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeValueDto
import io.oblevik.core.mp.api.dto.domain.TypeChildDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.hdomain.DomainTypeServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.domainconfiguration.DomainConfigurationConverter
import io.oblevik.studio.app.exception.DomainElementRemoveNotAllowedException
import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypePort
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction
import org.springframework.transaction.annotation.Transactional

open class UpdateDomainTypeAdapter(
    private val domainTypeServiceWrapper: DomainTypeServiceWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper
) : UpdateDomainTypePort {

    /**
     * Runs as one transaction, so the saves and removals made by the helpers below are committed
     * together.
     */
    @Transactional
    override fun handle(event: UpdateDomainTypeEvent) {
        val profile = Profile(event.profile)
        val type = domainTypeServiceWrapper.getType(event.code, profile)

        // A type already stored under event.code takes the existing-code path; otherwise the event
        // is treated as a code change from event.oldCode.
        if (type != null) {
            updateDomainTypeWithExistingCode(event, type, profile)
        } else {
            updateDomainTypeWithNewCode(event, profile)
        }
    }

    private fun updateDomainTypeWithNewCode(
        event: UpdateDomainTypeEvent,
        profile: Profile
    ) {
        // Fails with DomainTypeNotFoundStudioException when neither the new code nor the old code
        // resolves to a type.
        val currentType = getDomainTypeOrThrow(event, profile)
        // toDto carries over the id and creation fields of the type found by the old code, so the
        // save targets that type's id with the new code.
        domainTypeServiceWrapper.saveType(toDto(event, currentType), profile)

        // On this path components are always reconciled, without the change check used when the
        // code is unchanged.
        updateComponents(currentType, profile, event.components)
        updateAttributes(currentType, profile, event.attributes)
    }

    private fun updateDomainTypeWithExistingCode(
        event: UpdateDomainTypeEvent,
        currentType: DomainTypeDto,
        profile: Profile
    ) {
        // Components are reconciled only when at least one side has entries and
        // hasAnyComponentChanged reports a difference.
        val componentDtoList = domainTypeServiceWrapper.getComponents(currentType.id)
        if (areNotEmpty(event.components, componentDtoList) && hasAnyComponentChanged(
                event.components,
                componentDtoList
            )
        ) {
            updateComponents(currentType, profile, event.components)
        }

        updateAttributes(currentType, profile, event.attributes)

        // The type record is saved only when the name or description differs; attributes and
        // components have already been handled above.
        if (isNameOrDescriptionChanged(event, currentType)) {
            with(currentType) {
                name = event.name
                description = event.description
            }
            domainTypeServiceWrapper.saveType(toDto(event, currentType), profile)
        }
    }

    private fun updateAttributes(
        currentType: DomainTypeDto,
        profile: Profile,
        attributes: List<UpdateDomainTypeEvent.DomainAttribute>
    ) {
        // Both lists empty means nothing to do; an empty event list with stored attributes still
        // runs and removes every stored one.
        val existingAttributes = domainTypeServiceWrapper.getAttributes(currentType.id)
        if (areNotEmpty(attributes, existingAttributes)) {
            // Removal runs before saving, against the same fetched list. Example: stored [a, b]
            // and event [{oldCode a, code c}] removes b, then updates a to c.
            removeAttributes(attributes, existingAttributes)
            saveAttributes(attributes, existingAttributes, currentType, profile)
        }
    }

    private fun saveAttributes(
        attributesForUpdate: List<UpdateDomainTypeEvent.DomainAttribute>,
        existingAttributes: List<DomainTypeAttributeDto>,
        currentType: DomainTypeDto,
        profile: Profile
    ) {
        // Ids of stored attributes already consumed by an event entry, so two event entries with
        // the same oldCode cannot both update one stored attribute; the second one falls through
        // to createAttribute.
        val updatedAttributeIds = mutableListOf<Int>()

        attributesForUpdate.forEach { attributeForUpdate ->
            existingAttributes
                .firstOrNull { it.id !in updatedAttributeIds && it.code == attributeForUpdate.oldCode }
                ?.let { attributeToUpdate ->
                    // an existing attribute already holding the new code is removed first
                    existingAttributes.firstOrNull { it.code == attributeForUpdate.code && it.id != attributeToUpdate.id }?.let {
                        domainTypeServiceWrapper.removeAttribute(it)
                    }
                    updatedAttributeIds.add(attributeToUpdate.id)

                    // attributeToUpdate.defaultValue is read here, before updateAttribute
                    // overwrites it, so the wrapper receives the previous default.
                    updateAttribute(
                        attributeToUpdate,
                        attributeForUpdate,
                        attributeToUpdate.defaultValue,
                        profile
                    )
                } ?: run {
                // Reached when no unconsumed stored attribute has this entry's oldCode, including
                // when oldCode is null.
                createAttribute(attributeForUpdate, currentType, profile)
            }
        }
    }

    private fun createAttribute(
        newAttribute: UpdateDomainTypeEvent.DomainAttribute,
        domainType: DomainTypeDto,
        profile: Profile
    ) {
        saveAttribute(
            mapAttribute(newAttribute, domainType),
            newAttribute.action,
            profile = profile
        )
    }

    private fun updateAttribute(
        attribute: DomainTypeAttributeDto,
        attributeForUpdate: UpdateDomainTypeEvent.DomainAttribute,
        previousDefault: DomainTypeValueDto?,
        profile: Profile
    ) {
        attribute.apply {
            groupName = attributeForUpdate.group
            groupOrder = attributeForUpdate.groupOrder
            attrOrder = attributeForUpdate.attributeOrder
            code = attributeForUpdate.code
            groupName = attributeForUpdate.group
            description = attributeForUpdate.description
            name = attributeForUpdate.name
            defaultValue = DomainTypeValueDto(
                DomainConfigurationConverter.map(attributeForUpdate.defaultValue.type),
                attributeForUpdate.defaultValue.value
            )
        }

        // The action is passed along with the previous default, which lets the wrapper tell the
        // old value from the new one.
        saveAttribute(attribute, attributeForUpdate.action, profile, previousDefault)
    }

    private fun removeAttributes(
        attributesForUpdate: List<UpdateDomainTypeEvent.DomainAttribute>,
        existingAttributes: List<DomainTypeAttributeDto>
    ) {
        // Both new and old codes count as kept. Example: event entries {code x, oldCode a} and
        // {code y, oldCode null} give [x, a, y], so stored attributes a, x and y survive and all
        // others are removed.
        val attributeCodes = attributesForUpdate.flatMap { listOfNotNull(it.code, it.oldCode) }
        existingAttributes.filterNot {
            attributeCodes.contains(it.code)
        }.forEach {
            domainTypeServiceWrapper.removeAttribute(it)
        }
    }

    private fun isNameOrDescriptionChanged(
        event: UpdateDomainTypeEvent,
        currentType: DomainTypeDto
    ) = event.name != currentType.name || event.description != currentType.description

    /**
     * Returns true when either list has elements and false only when both are empty.
     */
    private fun <T, R> areNotEmpty(updateElements: List<T>, dtoList: List<R>): Boolean {
        return updateElements.isNotEmpty() || dtoList.isNotEmpty()
    }

    private fun hasAnyComponentChanged(
        components: List<UpdateDomainTypeEvent.DomainComponent>,
        dtoList: List<DomainTypeCollectionDto>
    ): Boolean {
        val isSizeChanged = dtoList.size != components.size
        // containsAll checks only that every stored value appears somewhere in the event, not per
        // component, and duplicates are not counted; the size comparison catches extra event
        // entries.
        val hasAllCodes = components.map { it.code }
            .containsAll(dtoList.map { it.code })
        val hasAllNames = components.map { it.name }
            .containsAll(dtoList.map { it.name })
        val hasAllTypeCodes = components.map { it.typeCode }
            .containsAll(dtoList.map { it.typeCode })
        // Requires each event component's code to exist among the stored ones with the same
        // visibility. A new code yields null, which becomes false and counts as a change.
        val hasAllInTree = components.all { component ->
            dtoList.firstOrNull { it.code == component.code }?.let { dto -> dto.isVisible == component.inTree } ?: false
        }

        val isAnyPropertyChanged = !(hasAllCodes && hasAllNames && hasAllTypeCodes && hasAllInTree)

        return isAnyPropertyChanged || isSizeChanged
    }

    private fun getDomainTypeOrThrow(event: UpdateDomainTypeEvent, profile: Profile): DomainTypeDto {
        // Looks up by oldCode, but the exception reports event.code.
        val type = domainTypeServiceWrapper.getType(event.oldCode, profile)
        if (type == null) {
            throw DomainTypeNotFoundStudioException(event.code)
        } else {
            return type
        }
    }

    private fun updateComponents(
        currentType: DomainTypeDto,
        profile: Profile,
        updateComponents: List<UpdateDomainTypeEvent.DomainComponent>
    ) {
        // Codes are captured before any removal or update, so addComponents sees the stored codes
        // as they were fetched.
        val collectionDtoList =
            domainTypeServiceWrapper.getComponents(currentType.id)
        val collectionDtoCodes = collectionDtoList.map { it.code }
        val componentCodes = updateComponents.map { it.code }
        val domainTypeDtos = domainTypeServiceWrapper.getTypes(profile = profile)

        // The order is removal, then updates, then additions. Removal may throw when a component
        // is in use, which stops the whole update.
        removeComponents(collectionDtoList, componentCodes, domainTypeDtos)
        updateExistingComponents(collectionDtoList, updateComponents, profile)
        addComponents(updateComponents, collectionDtoCodes, currentType, profile, domainTypeDtos)
    }

    private fun updateExistingComponents(
        collectionDtoList: List<DomainTypeCollectionDto>,
        components: List<UpdateDomainTypeEvent.DomainComponent>,
        profile: Profile
    ) {
        val collectionDtoCodes = collectionDtoList.map { it.code }
        // Filtered by the new code, but updateComponent then finds the stored collection by
        // oldCode, so it saves only when a stored collection has this entry's oldCode.
        components.filter { it.code in collectionDtoCodes }.forEach {
            updateComponent(it, collectionDtoList, profile)
        }
    }

    private fun updateComponent(
        comp: UpdateDomainTypeEvent.DomainComponent,
        collectionDtoList: List<DomainTypeCollectionDto>,
        profile: Profile
    ) = collectionDtoList.firstOrNull { it.code == comp.oldCode }
        ?.apply {
            code = comp.code
            name = comp.name
            // Resolves the component's type code to a TypeChildDto carrying that type's id, or
            // throws if the code is unknown.
            collectionType = getType(comp, profile)
            isVisible = comp.inTree
        }?.let {
            domainTypeServiceWrapper.saveComponent(it)
        }

    private fun getType(component: UpdateDomainTypeEvent.DomainComponent, profile: Profile) =
        domainTypeServiceWrapper.getType(component.typeCode, profile)
            ?.let { toTypeChildDto(it) }
            ?: throw DomainTypeNotFoundStudioException(component.typeCode)

    private fun toTypeChildDto(type: DomainTypeDto) =
        TypeChildDto(type.code).apply {
            id = type.id
        }

    private fun addComponents(
        components: List<UpdateDomainTypeEvent.DomainComponent>,
        collectionDtoCodes: List<String>,
        currentType: DomainTypeDto,
        profile: Profile,
        domainTypeDtos: List<DomainTypeDto>
    ) {
        // A component counts as new when its code is not among the stored codes; each one is
        // mapped and its type is resolved before anything is saved.
        val newComponents = components.filterNot { it.code in collectionDtoCodes }
        val collectionDtos = newComponents.map { mapComponents(it, currentType, profile) }

        collectionDtos.forEach {
            // Sets collectionTypeId from the preloaded type list; when no type has that code, the
            // field is left as it was.
            addCollectionTypeId(it, domainTypeDtos)
            domainTypeServiceWrapper.saveComponent(it)
        }
    }

    private fun removeComponents(
        collectionDtoList: List<DomainTypeCollectionDto>,
        componentCodes: List<String>,
        domainTypeDtos: List<DomainTypeDto>
    ) {
        collectionDtoList.filterNot {
            it.code in componentCodes
        }.forEach {
            // notExistInConfiguration never returns false: it either returns true or throws, so
            // one component still used by elements aborts the update.
            if (notExistInConfiguration(it)) {
                // The collection type id is filled in before removal, from the same preloaded type
                // list.
                addCollectionTypeId(it, domainTypeDtos)
                domainTypeServiceWrapper.removeComponent(it)
            }
        }
    }

    private fun addCollectionTypeId(
        collectionDto: DomainTypeCollectionDto,
        domainTypeDtos: List<DomainTypeDto>
    ) {
        domainTypeDtos.firstOrNull { it.code == collectionDto.typeCode }?.let {
            collectionDto.collectionTypeId = it.id
        }
    }

    private fun notExistInConfiguration(domainTypeCollectionDto: DomainTypeCollectionDto): Boolean {
        // The exception message lists the path of every element that uses the collection, joined
        // with ", ".
        domainElementServiceWrapper.findAllElementsWithColl(collectionId = domainTypeCollectionDto.id)
            .takeIf {
                it.isNotEmpty()
            }?.let { list ->
                throw DomainElementRemoveNotAllowedException(
                    list.joinToString { element ->
                        element.path
                    }
                )
            } ?: return true
    }

    private fun toDto(event: UpdateDomainTypeEvent, currentType: DomainTypeDto): DomainTypeDto {
        // The mapper builds a fresh DTO from the event; the id and creation audit fields are
        // copied from the stored type so the save updates it.
        return DomainDefinitionMapper.toDomainTypeDto(event, currentType).apply {
            id = currentType.id
            createdBy = currentType.createdBy
            createdDate = currentType.createdDate
        }
    }

    private fun mapAttribute(
        event: UpdateDomainTypeEvent.DomainAttribute,
        currentType: DomainTypeDto
    ) = DomainDefinitionMapper.toDomainTypeAttributeDto(event).apply {
        // Links the new attribute to the owning type by id.
        typeId = currentType.id
    }

    private fun mapComponents(
        component: UpdateDomainTypeEvent.DomainComponent,
        currentType: DomainTypeDto,
        profile: Profile
    ) = DomainDefinitionMapper.toDomainTypeCollectionDto(component).apply {
        typeId = currentType.id
        // The component's type is looked up by its code under the current profile. Collections
        // created here are always marked multiple, with a TypeChildDto whose typeId is the
        // resolved type's id.
        domainTypeServiceWrapper.getType(this.typeCode, profile)?.let {
            val childDto = TypeChildDto(it.code).apply {
                typeId = it.id
            }
            multiple = true
            collectionType = childDto
            isVisible = component.inTree
        } ?: throw DomainTypeNotFoundStudioException(this.typeCode)
    }

    /**
     * previousDefault stays null for newly created attributes; the action is converted before it
     * reaches the wrapper.
     */
    private fun saveAttribute(
        attribute: DomainTypeAttributeDto,
        action: DomainAttributeValueAction,
        profile: Profile,
        previousDefault: DomainTypeValueDto? = null
    ) = domainTypeServiceWrapper.saveAttribute(attribute, DomainConfigurationConverter.map(action), previousDefault, profile)

    /**
     * Builds new DTOs from event data only; ids, type links and collection types are filled in by
     * the callers above.
     */
    private object DomainDefinitionMapper {

        fun toDomainTypeDto(event: UpdateDomainTypeEvent, currentType: DomainTypeDto) =
            DomainTypeDto().apply {
                code = event.code
                name = event.name
                description = event.description
                // isRootType cannot come from the event, so it is kept from the stored type.
                isRootType = currentType.isRootType
                description = event.description
            }

        fun toDomainTypeCollectionDto(component: UpdateDomainTypeEvent.DomainComponent) =
            DomainTypeCollectionDto().apply {
                code = component.code
                name = component.name
                typeCode = component.typeCode
            }

        fun toDomainTypeAttributeDto(attribute: UpdateDomainTypeEvent.DomainAttribute) =
            DomainTypeAttributeDto().apply {
                code = attribute.code
                name = attribute.name
                attrOrder = attribute.attributeOrder
                groupOrder = attribute.groupOrder
                description = attribute.description
                groupName = attribute.group
                defaultValue = DomainTypeValueDto(
                    DomainConfigurationConverter.map(attribute.defaultValue.type),
                    attribute.defaultValue.value
                )

            }
    }
}
