/*
 * Loads all regions for the given profile and turns each into a domain Region through
 * RegionMapper. Versions for every region come back in a single wrapper call and are then split
 * per region in memory. Each region's schedule needs its own wrapper call. As a result, one
 * request costs two calls plus one call per region.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.RegionTimeline
import io.oblevik.studio.domain.region.RegionVersion
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
open class GetRegionListAdapter(
    private val regionServiceWrapper: RegionServiceWrapper,
) : GetRegionListPort {

    /**
     * All the wrapper calls below run inside one read-only Spring transaction.
     */
    @Transactional(readOnly = true)
    override fun handle(event: GetRegionListEvent): List<Region> {
        val regions = regionServiceWrapper.getAllRegionsForProfile(event.profileCode)
        val regionIds = getRegionIds(regions)

        val versions = regionServiceWrapper.getVersionsForRegions(regionIds)
        return regions.map { dto ->
            val regionVersions = getRegionVersions(versions, dto.id)
            val regionTimelines = getRegionTimelines(dto.id)
            RegionMapper.toRegion(dto, regionVersions, regionTimelines)
        }
    }

    /**
     * A null list gives an empty set, and duplicate ids collapse into one.
     */
    private fun getRegionIds(regions: List<RegionDto>?): Set<Int> {
        return regions?.map { it.id }?.toSet() ?: emptySet()
    }

    /**
     * This scans the whole version list once for each region, so the cost grows with regions times
     * versions. For example, versions with regionIds 1, 1 and 2 give region 1 two versions. A null
     * list gives an empty set.
     */
    private fun getRegionVersions(regionsVersions: List<RegionVersionDto>?, regionId: Int): Set<RegionVersion> {
        return regionsVersions
            ?.filter { it.regionId == regionId }
            ?.map { RegionMapper.toRegionVersion(it) }
            ?.toSet() ?: emptySet()
    }

    /**
     * Mapped timelines that are equal collapse into one in the returned set.
     */
    private fun getRegionTimelines(regionId: Int): Set<RegionTimeline> {
        return regionServiceWrapper.getRegionSchedule(regionId)
            .map { RegionMapper.toRegionTimeline(it) }
            .toSet()
    }
}
