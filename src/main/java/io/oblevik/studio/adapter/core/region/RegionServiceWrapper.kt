/*
 * Gives the adapter layer a narrow view of RegionService for reading, saving, deleting and
 * versioning regions and their schedules. Most methods forward a single call; a few negate a
 * boolean, add the current user name from LoginHelper, or chain two lookups. deleteRegion and
 * removeVersion hand the same RegionVersionRemovingControllerWrapper instance to the service, so
 * the process handler it stores is state shared across those calls.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.domain.region.RegionVersion
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.core.mp.service.region.RegionService
import io.oblevik.core.mp.service.region.UserRegionVersionsDto

class RegionServiceWrapper(private val regionService: RegionService) {
    private val regionVersionRemovingControllerWrapper: RegionVersionRemovingControllerWrapper =
        RegionVersionRemovingControllerWrapper()

    fun getAllRegionsForProfile(profile: String?): MutableList<RegionDto> {
        return regionService.getAllRegionsForCurrentProfile(profile)
    }

    fun getUserActiveVersions(profile: String?): Collection<RegionVersionDto?>? {
        return regionService.getUserActiveVersions(profile)
    }

    fun getVersionsForRegion(regionId: Int): MutableList<RegionVersionDto>? {
        return regionService.getRegionVersion(regionId)
    }

    fun getVersionNumberById(regionVersionId: Int): String? {
        val version: RegionVersion? = regionService.findVersionById(regionVersionId)
        return version?.number
    }

    fun getUserVersions(profileCode: String): MutableList<UserRegionVersionsDto> {
        // The user name comes from LoginHelper, not from the caller; reloadCache takes it the same
        // way.
        return regionService.getUserRegionVersions(LoginHelper.getCurrentUserName(), profileCode)
    }

    fun getVersionsForRegions(regionsIds: Set<Int>): MutableList<RegionVersionDto>? {
        return regionService.getRegionVersions(regionsIds)
    }

    fun getRegion(regionCode: String, profileCode: String): RegionDto? {
        return regionService.getByCode(regionCode, profileCode)
    }

    fun getRegionSchedule(regionId: Int): MutableList<RegionVersionScheduleDto> {
        return regionService.getRegionSchedule(regionId)
    }

    fun deleteRegion(regionId: Int, profileCode: String) {
        regionService.removeRegionWithAttachedElements(
            regionId,
            profileCode,
            regionVersionRemovingControllerWrapper
        )
    }

    fun saveRegion(regionDto: RegionDto) {
        regionService.save(regionDto)
    }

    /**
     * Makes the same save call as saveRegion.
     */
    fun create(regionDto: RegionDto) {
        regionService.save(regionDto)
    }

    fun exists(regionCode: String, profileCode: String): Boolean {
        // Looks the region up with getByCode, whereas findVersionsForRegion matches codes over the
        // full list of the profile's regions.
        return regionService.getByCode(regionCode, profileCode) != null
    }

    fun removeVersion(versionId: Int, profileCode: String) {
        regionService.removeVersionBy(versionId, profileCode, regionVersionRemovingControllerWrapper)
    }

    fun findVersion(versionNumber: String, regionCode: String, profileCode: String): RegionVersionDto? {
        return regionService.findExistingVersionBy(profileCode, regionCode, versionNumber)
    }

    fun updateVersionDescription(version: RegionVersionDto) {
        regionService.updateVersionDescription(version)
    }

    fun doesVersionAlreadyExist(regionId: Int, versionNumber: String): Boolean {
        // Negates isNumberNotUsed, so true means the number is already taken in that region.
        return !regionService.isNumberNotUsed(regionId, versionNumber)
    }

    fun isActiveVersion(versionId: Int): Boolean {
        // Negates isNotActiveVersion, so true means the version is active.
        return !regionService.isNotActiveVersion(versionId)
    }

    fun getRegionVersionToExport(id: Int): MutableList<RegionVersionDto> {
        return regionService.getRegionVersionToExport(id)
    }

    fun getAllRegions(profileCode: String): MutableList<RegionDto> {
        // Passes profileCode as both arguments to getAllRegions.
        return regionService.getAllRegions(profileCode, profileCode)
    }

    fun change(regionVersion: RegionVersionDto) {
        regionService.selectVersion(regionVersion)
    }

    fun reloadCache() {
        regionService.reloadUserViewCache(LoginHelper.getCurrentUserName())
    }

    fun restoreSystemVersion() {
        regionService.resetToSystemVersionForCurrentUser()
    }

    fun deleteSchedule(scheduleId: Int, regionId: Int) {
        regionService.deleteSchedule(scheduleId, regionId)
    }

    fun addSchedule(schedule: RegionVersionScheduleDto) {
        regionService.saveSchedule(schedule)
    }

    fun resetToSystemVersionForAllUsers(regionId: Int) {
        regionService.resetToSystemVersionForAllUsers(regionId)
    }

    fun resetSystemVersion(regionId: Int) {
        regionService.resetSystemVersion(regionId)
    }

    fun findVersionsForRegion(
        regionCode: String,
        profileCode: String,
        versionNumbers: Set<String>
    ): List<RegionVersionDto>? {
        // Returns null when no region in the profile has this code, or when the version lookup
        // returns null. Example: versions numbered 1, 2 and 3 with versionNumbers {1, 3} give
        // versions 1 and 3 in service order; numbers that match nothing give an empty list.
        val region: RegionDto? = findRegion(regionCode, profileCode)
        return region?.let { findVersions(it.id, versionNumbers) }
    }

    fun reloadVersionCache() {
        regionService.reloadVersionCache()
    }

    private fun findRegion(regionCode: String?, profile: String?): RegionDto? {
        // Loads every region of the profile and keeps the first whose code equals regionCode; a
        // null regionCode matches only a region whose code is null.
        return getAllRegionsForProfile(profile)
            .stream()
            .filter { r: RegionDto -> r.code == regionCode }
            .findFirst()
            .orElse(null)
    }

    private fun findVersions(regionId: Int, versionNumbers: Set<String>): List<RegionVersionDto>? {
        // Keeps the versions whose number is in the set; the safe call lets a null version list
        // pass through as null.
        return getVersionsForRegion(regionId)
            ?.filter { v -> versionNumbers.contains(v.number) }
    }
}
