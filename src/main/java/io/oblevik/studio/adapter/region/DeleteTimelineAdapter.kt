/*
 * Removes the still-open entry from a region's version schedule. handle resolves the region, loads
 * its schedule, picks the entry whose validTo is null, deletes it by schedule id and region id,
 * and then reloads the version cache. A null schedule and a schedule without an open entry both
 * end in ScheduledVersionNotFoundException. The cache is reloaded only after a deletion.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.region.exception.ScheduledVersionNotFoundException
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.region.out.port.DeleteTimelineEvent
import io.oblevik.studio.app.region.out.port.DeleteTimelinePort

class DeleteTimelineAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : DeleteTimelinePort {

    override fun handle(event: DeleteTimelineEvent) {
        val region = findRegionOrThrow(event)
        // This outer elvis fires only when getRegionSchedule returns null. The let block ends in a
        // Unit call, which is never null, so the throw cannot come from a successful path.
        findRegionSchedule(region)?.let { scheduledVersions ->
            findLastScheduledVersionToDelete(scheduledVersions)?.let {
                deleteScheduledVersion(it.id, region)
                reloadVersionCache()
            } ?: throw ScheduledVersionNotFoundException(region.code, region.profileCode)
        } ?: throw ScheduledVersionNotFoundException(region.code, region.profileCode)
    }

    private fun findRegionOrThrow(event: DeleteTimelineEvent): RegionDto =
        regionServiceWrapper.getRegion(event.regionCode, event.profileCode)
            ?: throw RegionNotFoundException(event.regionCode, event.profileCode)

    private fun findRegionSchedule(region: RegionDto): List<RegionVersionScheduleDto>? =
        regionServiceWrapper.getRegionSchedule(region.id)

    // The entry without an end date is the one still open, i.e. the last scheduled one
    private fun findLastScheduledVersionToDelete(scheduledVersions: List<RegionVersionScheduleDto>): RegionVersionScheduleDto? =
        scheduledVersions.firstOrNull { it.validTo == null }

    private fun deleteScheduledVersion(scheduleId: Int, region: RegionDto) {
        regionServiceWrapper.deleteSchedule(scheduleId, region.id)
    }

    /**
     * This is reached only after deleteSchedule returns. If deletion throws, the cache is not
     * reloaded.
     */
    private fun reloadVersionCache() {
        regionServiceWrapper.reloadVersionCache()
    }
}
