// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.core.mp.service.region.RegionService
import org.springframework.stereotype.Service

/** Imports regions, their versions and schedules, by code and number: what exists is overwritten where asked to. */
@Service
class MassRegionImportService(private val regionService: RegionService) {

    fun importRegion(dto: RegionDto, overwrite: Boolean): Int {
        val existing = regionService.getByCode(dto.code, dto.profileCode)
        if (existing != null) {
            if (overwrite) regionService.save(dto.copy(id = existing.id, initialVersion = null))
            return existing.id
        }
        regionService.save(dto.copy(id = 0, initialVersion = null))
        return requireNotNull(regionService.getByCode(dto.code, dto.profileCode)).id
    }

    fun importRegionVersion(dto: RegionVersionDto, overwrite: Boolean): Int? {
        val existing = regionService.getRegionVersion(dto.regionId)?.firstOrNull { it.number == dto.number }
        if (existing != null) {
            if (overwrite) regionService.updateVersionDescription(existing.copy(description = dto.description))
            return existing.id
        }
        return regionService.addVersion(dto.copy(id = 0)).id
    }

    fun importSchedule(dto: RegionVersionScheduleDto) = regionService.saveSchedule(dto.copy(id = regionService.version(dto.regionVersionId)?.let { v ->
        regionService.getRegionSchedule(v.regionId).firstOrNull { it.regionVersionId == dto.regionVersionId && it.validFrom == dto.validFrom }?.id } ?: 0))
}
