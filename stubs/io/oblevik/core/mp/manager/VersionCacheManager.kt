// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.manager

import io.oblevik.core.mp.manager.model.VersionData
import io.oblevik.core.mp.service.region.RegionService
import org.springframework.stereotype.Service

/** The region versions as the engine caches them. */
@Service
class VersionCacheManager(private val regionService: RegionService) {

    fun getAll(): MutableList<VersionData?> {
        val regions = regionService.getAllRegionsForCurrentProfile(null).filterNotNull().associateBy { it.id }
        return regionService.getRegionVersions(regions.keys).orEmpty().filterNotNull().map {
            VersionData(it.id, it.regionId, it.regionCode, it.number, it.isActive, it.description, regions[it.regionId]?.profileCode)
        }.toMutableList()
    }
}
