/*
 * Forwards three region import operations to the MassRegionImportService given at construction,
 * holding no other state and adding no checks of its own.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.core.imports.region.MassRegionImportService
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto

class MassRegionImportServiceWrapper(massRegionImportService: MassRegionImportService) {
    private val massRegionImportService: MassRegionImportService

    fun importRegion(dto: RegionDto): Int {
        // Passes a fixed true as the second argument, here and in importRegionVersion, so callers
        // of this wrapper cannot choose another value.
        return massRegionImportService.importRegion(dto, true)
    }

    fun importRegionVersion(dto: RegionVersionDto): Int? {
        return massRegionImportService.importRegionVersion(dto, true)
    }

    fun importSchedule(dto: RegionVersionScheduleDto) {
        massRegionImportService.importSchedule(dto)
    }

    init {
        this.massRegionImportService = massRegionImportService
    }
}
