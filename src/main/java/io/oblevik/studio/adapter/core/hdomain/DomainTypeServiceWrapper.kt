/*
 * Most methods forward directly to DomainTypeService and pass the Profile's code where the service
 * expects a profile. The wrapper adds checks in three places. delete throws when the type is
 * missing and refuses to remove the root type. getRootType throws when no root type exists.
 * isTypeValidToRemove returns only the validity flag.
 */
package io.oblevik.studio.adapter.core.hdomain

import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeActions
import io.oblevik.core.mp.api.dto.domain.DomainTypeAttributeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeCollectionDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeDto
import io.oblevik.core.mp.api.dto.domain.DomainTypeValueDto
import io.oblevik.core.mp.service.domain.DomainTypeService
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.exception.DomainConfigurationRootTypeNotSetStudioException
import io.oblevik.studio.app.exception.DomainRootCannotBeRemovedStudioException
import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException

/**
 * Wrapping [DomainTypeService] and adding some additional checkers.
 */
class DomainTypeServiceWrapper(
    private val domainTypeService: DomainTypeService
) {

    fun getType(code: String, profile: Profile): DomainTypeDto? {
        return domainTypeService.getType(code, profile.code)
    }

    fun getTypes(profile: Profile): List<DomainTypeDto> {
        return domainTypeService.getTypes(profile.code)
    }

    /**
     * Here "components" are the type's collection entries, read through getCollectionList.
     */
    fun getComponents(typeId: Int): List<DomainTypeCollectionDto> {
        return domainTypeService.getCollectionList(typeId)
    }

    fun getAttributes(typeId: Int): List<DomainTypeAttributeDto> {
        return domainTypeService.getAttributeList(typeId)
    }

    fun saveType(dto: DomainTypeDto, profile: Profile): DomainTypeDto {
        return domainTypeService.saveHeader(dto, profile.code)
    }

    fun saveComponent(dto: DomainTypeCollectionDto): DomainTypeCollectionDto {
        return domainTypeService.save(dto)
    }

    fun removeComponent(dto: DomainTypeCollectionDto) {
        domainTypeService.remove(dto)
    }

    fun removeAttribute(dto: DomainTypeAttributeDto) {
        domainTypeService.remove(dto)
    }


    fun saveAttribute(
        dto: DomainTypeAttributeDto,
        action: DomainTypeAttributeActions,
        previousDefault: DomainTypeValueDto?,
        profile: Profile
    ): DomainTypeAttributeDto {
        return domainTypeService.save(dto, action, previousDefault, profile.code)
    }

    /**
     * The steps run in a fixed order: lookup, then the root check, then removal. Because of this,
     * a root type or an unknown code never reaches the service's remove through this method.
     */
    fun delete(typeCode: String, profile: Profile) {
        val type = getType(typeCode, profile) ?: throw DomainTypeNotFoundStudioException(typeCode)
        checkRootType(type)
        domainTypeService.remove(type)
    }

    private fun checkRootType(domainType: DomainTypeDto) {
        if (domainType.isRootType) throw DomainRootCannotBeRemovedStudioException()
    }

    fun deleteAll(profile: Profile) {
        domainTypeService.removeAllWithoutRoot(profile.code)
    }

    /**
     * Returns the first root-flagged type in the order the service lists them. An empty list or
     * one with no root flag throws.
     */
    fun getRootType(profile: Profile): DomainTypeDto =
        this.getTypes(profile).firstOrNull { it.isRootType } ?: throw DomainConfigurationRootTypeNotSetStudioException()

    /**
     * Reduces the service's validation result to its isValid flag, so any detail behind a refusal
     * is not passed on.
     */
    fun isTypeValidToRemove(dto: DomainTypeDto, profile: Profile): Boolean {
        return domainTypeService.isTypeValidToRemove(dto, profile.code).isValid
    }

    /**
     * Unlike the other methods, this one takes a raw profile code rather than a Profile.
     */
    fun isNoRootSet(profileCode: String) = domainTypeService.isNoRootSet(profileCode)

}
