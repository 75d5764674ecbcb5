/*
 * Schedules an existing region version to take effect at a given time by adding an entry to the
 * region's version timeline. handle resolves the region and the version through
 * RegionServiceWrapper and, when the schedule is non-empty, validates the request against the
 * schedule entry at index 0. It then stores the new entry, resets the region's system version and
 * reloads the version cache, in that order. Any lookup or validation failure throws before
 * anything is written.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.region.exception.ScheduledVersionCannotBeAddedException
import io.oblevik.studio.adapter.region.exception.ScheduledVersionIncorrectDateException
import io.oblevik.studio.adapter.region.exception.VersionNotFoundException
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.region.out.port.AddTimelineEvent
import io.oblevik.studio.app.region.out.port.AddTimelinePort
import io.oblevik.studio.common.util.date.DateTimeUtils
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class AddTimelineAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : AddTimelinePort {

    companion object {
        /**
         * Index of the entry the checks compare against; they treat schedule position 0 as the
         * latest one, so they depend on the order getRegionSchedule returns.
         */
        private const val LAST_SCHEDULED_VERSION = 0
        /**
         * Format of the earliest allowed time reported in ScheduledVersionIncorrectDateException.
         */
        private val DATE_TIME_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }

    override fun handle(event: AddTimelineEvent) {
        val region = findRegionOrThrow(event)
        val versionToAdd = findRegionVersionOrThrow(event)
        val scheduledVersions = findRegionSchedule(region)
        // An empty schedule skips both checks, so a region's first entry is accepted with any
        // validFrom.
        if (scheduledVersions.isNotEmpty()) {
            val lastScheduledVersion = scheduledVersions[LAST_SCHEDULED_VERSION]
            isDifferent(lastScheduledVersion.number, versionToAdd.number)
            isValidFromBeforeMinimal(
                event.addTimeline.validFrom,
                DateTimeUtils.toLocalDateTime(lastScheduledVersion.validFrom)
            )
        }
        val newSchedule = createRegionVersionScheduleDto(versionToAdd, event.addTimeline)
        addSchedule(newSchedule)
        // Reset and cache reload run only after addSchedule returns; if it throws, neither
        // happens.
        resetSystemVersion(region)
        reloadVersionCache()
    }


    private fun findRegionOrThrow(event: AddTimelineEvent): RegionDto =
        regionServiceWrapper.getRegion(regionCode = event.regionCode, profileCode = event.profileCode)
            ?: throw RegionNotFoundException(event.regionCode, event.profileCode)

    private fun findRegionSchedule(region: RegionDto): List<RegionVersionScheduleDto> =
        regionServiceWrapper.getRegionSchedule(region.id.toInt())

    private fun findRegionVersionOrThrow(event: AddTimelineEvent): RegionVersionDto =
        regionServiceWrapper.findVersion(
            versionNumber = event.addTimeline.versionNumber,
            regionCode = event.regionCode,
            profileCode = event.profileCode
        )
            ?: throw VersionNotFoundException(event.addTimeline.versionNumber, event.profileCode)

    /**
     * Rejects scheduling the same version number twice in a row by exact string equality; only the
     * index-0 entry is compared, not older ones.
     */
    private fun isDifferent(lastScheduledVersionNumber: String, versionNumberToAdd: String) {
        if (lastScheduledVersionNumber == versionNumberToAdd) {
            throw ScheduledVersionCannotBeAddedException(versionNumberToAdd)
        }
    }

    private fun isValidFromBeforeMinimal(
        validFromToAdd: LocalDateTime,
        lastScheduledVersionValidFrom: LocalDateTime
    ) {
        // Example: a last validFrom of 10:00:00 gives a minimum of 10:00:01; a request at
        // 10:00:00.900 truncates to 10:00:00 and is rejected, while 10:00:01.500 truncates to
        // 10:00:01 and passes, and a time equal to the minimum passes since only isBefore fails.
        val minimalValidFrom = lastScheduledVersionValidFrom.calculateMinimalValidFrom()
        val validFrom = validFromToAdd.prepareValidFrom()
        if (validFrom.isBefore(minimalValidFrom)) {
            val formattedMinimalValidFrom = minimalValidFrom.format(DATE_TIME_PATTERN)
            throw ScheduledVersionIncorrectDateException(formattedMinimalValidFrom)
        }
    }

    private fun LocalDateTime.calculateMinimalValidFrom(): LocalDateTime = this.plusSeconds(1)

    private fun LocalDateTime.prepareValidFrom(): LocalDateTime = this.truncatedTo(ChronoUnit.SECONDS)

    private fun resetSystemVersion(region: RegionDto) = regionServiceWrapper.resetSystemVersion(region.id.toInt())

    private fun reloadVersionCache() = regionServiceWrapper.reloadVersionCache()

    private fun addSchedule(schedule: RegionVersionScheduleDto) = regionServiceWrapper.addSchedule(schedule)

    private fun createRegionVersionScheduleDto(
        version: RegionVersionDto,
        addTimeline: AddTimelineEvent.AddTimeline
    ) =
        RegionVersionScheduleDto().apply {
            regionVersionId = version.id
            // Stored with the same second truncation used in the check, so the saved time matches
            // the one that was validated.
            validFrom = DateTimeUtils.toDate(addTimeline.validFrom.prepareValidFrom())
        }
}
