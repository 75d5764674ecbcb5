/*
 * Converts region data between core-service DTOs and the domain types Region, RegionVersion and
 * RegionTimeline, in both directions. Dates are converted with toLocalDateTime on the way in and
 * with DateTimeUtils.toDate on the way out. The editability flag is negated in both directions, so
 * a version read and then written back keeps the same flag. GetRegionListAdapter uses the
 * to-domain functions, and ImportRegionAdapter uses the to-DTO functions.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.RegionTimeline
import io.oblevik.studio.domain.region.RegionVersion
import io.oblevik.studio.domain.region.Statistic

object RegionMapper {

    /**
     * Versions and timelines arrive already mapped; the other fields are copied from the DTO one
     * to one.
     */
    fun toRegion(regionDto: RegionDto, versions: Set<RegionVersion>, timelines: Set<RegionTimeline>): Region =
        Region(
            regionDto.id,
            regionDto.code,
            regionDto.description,
            regionDto.createdDate.toLocalDateTime(),
            regionDto.createdBy,
            versions,
            timelines
        )

    /**
     * The statistic defaults to null, and GetRegionListAdapter never passes one. Editable is the
     * negation of isEditionDisable, so isEditionDisable = true gives editable = false.
     */
    fun toRegionVersion(version: RegionVersionDto, statistic: Statistic? = null): RegionVersion {
        return RegionVersion(
            version.id,
            version.number,
            version.description,
            version.createdDate.toLocalDateTime(),
            version.createdBy,
            version.isActive,
            !version.isEditionDisable,
            statistic
        )
    }

    /**
     * A null validTo stays null, while validFrom and editableTo are always converted. The DTO's
     * regionVersionId becomes the timeline's versionId.
     */
    fun toRegionTimeline(schedule: RegionVersionScheduleDto): RegionTimeline =
        RegionTimeline(
            schedule.id,
            schedule.regionVersionId,
            schedule.number,
            schedule.description,
            schedule.validFrom.toLocalDateTime(),
            schedule.validTo?.let { it.toLocalDateTime() },
            schedule.editableTo.toLocalDateTime()
        )

    fun toRegionDto(region: Region, profCode: String): RegionDto =
        RegionDto().apply {
            id = region.id
            code = region.code
            // The domain Region has no profile code here, so the caller supplies it.
            profileCode = profCode
            description = region.description
            createdBy = region.createdBy
            createdDate = DateTimeUtils.toDate(region.createdDate)
            // Every DTO built here gets initialVersion "1", whatever versions the region holds.
            initialVersion = "1"
        }

    fun toRegionVersionDto(version: RegionVersion, region: Region): RegionVersionDto =
        RegionVersionDto().apply {
            id = version.id
            number = version.number
            description = version.description
            createdDate = DateTimeUtils.toDate(version.createdDate)
            createdBy = version.createdBy
            isActive = version.systemActive
            // This negation mirrors the one in toRegionVersion.
            isEditionDisable = !version.editable
            // ImportRegionAdapter overwrites this value with the imported region id before sending
            // the DTO.
            regionId = region.id
            regionCode = region.code
        }

    fun toRegionVersionScheduleDto(schedule: RegionTimeline): RegionVersionScheduleDto =
        RegionVersionScheduleDto().apply {
            id = schedule.id
            // ImportRegionAdapter overwrites this value with the imported version id.
            regionVersionId = schedule.versionId
            number = schedule.versionNumber
            description = schedule.description
            validFrom = DateTimeUtils.toDate(schedule.validFrom)
            // A null validTo stays null instead of being converted.
            validTo = schedule.validTo?.let { DateTimeUtils.toDate(it) }
            editableTo = DateTimeUtils.toDate(schedule.editableTo)
        }
}
