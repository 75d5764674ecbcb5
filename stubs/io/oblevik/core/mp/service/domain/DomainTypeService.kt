// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeValueDto
import io.oblevik.core.mp.api.dto.domain.DomainValueType
import io.oblevik.core.mp.api.dto.domain.TypeValidationResult
import java.util.Date
import org.springframework.stereotype.Service

/** The types of a profile's domain model, their attributes and collections. */
@Service
class DomainTypeService(private val store: DomainStore) {

    fun getType(code: String, profileCode: String?): DomainTypeDto? = store.type(code, profileCode)

    fun getTypes(profileCode: String?): List<DomainTypeDto> = store.types(profileCode).sortedBy { it.code }

    fun getCollectionList(typeId: Int): List<DomainTypeCollectionDto> = store.collectionsOf(typeId)

    /** Copies, as the database gives them: a change counts once it is saved. */
    fun getAttributeList(typeId: Int): List<DomainTypeAttributeDto> = store.attributesOf(typeId).map(DomainTypeAttributeDto::copy)

    /** Creates the type, or changes the header of the type of that code; the first root type gets a root element. */
    @Synchronized
    fun saveHeader(dto: DomainTypeDto, profileCode: String): DomainTypeDto {
        val existing = store.type(dto.code, profileCode) ?: dto.id.takeIf { it != 0 }?.let { id -> store.types.firstOrNull { it.id == id } }
        if (dto.isRootType) require(store.rootType(profileCode)?.let { it === existing } ?: true) { "The root type is already set" }
        val saved = existing ?: DomainTypeDto().also {
            it.id = store.newId(); it.profileCode = profileCode; it.createdDate = Date(); it.createdBy = LoginHelper.getCurrentUserName()
            store.types += it
        }
        if (saved.code != dto.code && saved.code.isNotEmpty()) renameType(saved, dto.code)
        saved.code = dto.code; saved.name = dto.name; saved.description = dto.description; saved.isRootType = dto.isRootType
        saved.typeNature = dto.typeNature ?: saved.typeNature ?: TypeNature.CONFIGURATION
        store.ensureRoot(profileCode)
        return saved
    }

    /** The collections, attributes and elements of type [type] take its new code. */
    private fun renameType(type: DomainTypeDto, code: String) {
        store.collections.filter { it.collectionTypeId == type.id }.forEach { it.typeCode = code }
        store.attributes.filter { it.typeId == type.id }.forEach { it.typeCode = code }
        store.elements(type.profileCode).filter { it.typeCode == type.code }.forEach { it.typeCode = code }
    }

    /** Adds a collection to a type, or changes the one of that code. */
    @Synchronized
    fun save(dto: DomainTypeCollectionDto): DomainTypeCollectionDto {
        val owner = requireNotNull(store.types.firstOrNull { it.id == dto.typeId }) { "No domain type ${dto.typeId}" }
        val component = requireNotNull(
            dto.collectionType?.let { store.type(it.code, owner.profileCode) }
                ?: dto.collectionTypeId?.takeIf { it != 0 }?.let { id -> store.types(owner.profileCode).firstOrNull { it.id == id } }
                ?: store.type(dto.typeCode, owner.profileCode)
        ) { "No domain type ${dto.collectionType?.code ?: dto.typeCode}" }
        dto.typeCode = component.code
        store.collections.removeIf { it.typeId == dto.typeId && (it.code == dto.code || (dto.id != 0 && it.id == dto.id)) }
        dto.id = dto.id.takeIf { it != 0 } ?: store.newId()
        dto.collectionTypeId = component.id
        store.collections += dto
        return dto
    }

    @Synchronized
    fun remove(dto: DomainTypeCollectionDto) {
        store.collections.removeIf { it.id == dto.id || (it.typeId == dto.typeId && it.code == dto.code) }
    }

    @Synchronized
    fun remove(dto: DomainTypeAttributeDto) {
        store.attributes.removeIf { it.id == dto.id || (it.typeId == dto.typeId && it.code == dto.code) }
        store.elements.filter { store.type(it.typeCode, it.profileCode)?.id == dto.typeId }.forEach { it.values.remove(dto.code) }
    }

    /**
     * Adds or changes an attribute of a type (a changed code takes the values of the elements along); [action] says what
     * happens to the values elements already have: none, all set to the new default, or those that held the [previousDefault].
     */
    @Synchronized
    fun save(dto: DomainTypeAttributeDto, action: DomainTypeAttributeActions, previousDefault: DomainTypeValueDto?, profileCode: String): DomainTypeAttributeDto {
        val owner = requireNotNull(store.types.firstOrNull { it.id == dto.typeId }) { "No domain type ${dto.typeId}" }
        val previousCode = store.attributes.firstOrNull { dto.id != 0 && it.id == dto.id }?.code
        store.attributes.removeIf { it.typeId == dto.typeId && (it.code == dto.code || (dto.id != 0 && it.id == dto.id)) }
        dto.id = dto.id.takeIf { it != 0 } ?: store.newId()
        dto.typeCode = owner.code
        store.attributes += dto
        val ofType = store.elements(profileCode).filter { it.typeCode == owner.code }
        if (previousCode != null && previousCode != dto.code) ofType.filter { previousCode in it.values }.forEach { it.values[dto.code] = it.values.remove(previousCode) }
        when (action) {
            DomainTypeAttributeActions.NO_CHANGES -> Unit
            DomainTypeAttributeActions.SET_DEFAULT_VALUE_IN_ALL -> ofType.forEach { it.values[dto.code] = dto.defaultValue.value }
            DomainTypeAttributeActions.SET_DEFAULT_VALUE_WHERE_PREVIOUS_DEFAULT -> ofType
                .filter { DomainValueType.split(it.values[dto.code], previousDefault?.refType) == DomainValueType.split(previousDefault?.value, previousDefault?.refType) }
                .forEach { it.values[dto.code] = dto.defaultValue.value }
        }
        return dto
    }

    /** Removes a type with its attributes and collections, and the elements of it. */
    @Synchronized
    fun remove(dto: DomainTypeDto) {
        store.elements.filter { it.typeCode == dto.code && it.profileCode == dto.profileCode }.forEach { store.removeElement(it) }
        store.attributes.removeIf { it.typeId == dto.id }
        store.collections.removeIf { it.typeId == dto.id || it.collectionTypeId == dto.id }
        store.types.removeIf { it.id == dto.id }
    }

    fun removeAllWithoutRoot(profileCode: String) = store.types(profileCode).filterNot { it.isRootType }.forEach { remove(it) }

    /** A type may be removed when no other type has a collection of it and no element is of it. */
    fun isTypeValidToRemove(dto: DomainTypeDto, profileCode: String): TypeValidationResult = TypeValidationResult(
        store.collections.filter { it.collectionTypeId == dto.id && it.typeId != dto.id }.map { "Type ${dto.code} is used by collection ${it.code}" } +
            store.elements(profileCode).filter { it.typeCode == dto.code }.map { "Element ${it.code} is of type ${dto.code}" }
    )

    fun isNoRootSet(profileCode: String): Boolean = store.rootType(profileCode) == null
}
