/*
 * Writes regions, grouped by profile code, to the core service in parent-before-child order. Each
 * region is imported first, then its versions, then each version's schedules. The id returned by
 * each import is written onto the child DTOs, so children point at the newly created records
 * rather than the source ids. If a version import returns null, the schedules for that version are
 * skipped.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.core.region.MassRegionImportServiceWrapper
import io.oblevik.studio.app.region.out.port.ImportRegionEvent
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.RegionTimeline

class ImportRegionAdapter(
    private val massRegionImportServiceWrapper: MassRegionImportServiceWrapper
) : ImportRegionPort {

    override fun handle(event: ImportRegionEvent) =
        importRegions(event.regions)

    private fun importRegions(regionsByProfile: Map<String, List<Region>>) {
        regionsByProfile.forEach { (profCode, regions) ->
            regions.forEach { region: Region ->
                val regionDto = RegionMapper.toRegionDto(region, profCode)
                // This returned id, not region.id, becomes the regionId of every version imported
                // for this region.
                val importedRegionId = massRegionImportServiceWrapper.importRegion(regionDto)
                importVersion(importedRegionId, region)
            }
        }
    }

    private fun importVersion(importedRegionId: Int, region: Region) {
        // toRegionVersionDto sets regionId from region.id, and the onEach step replaces it with
        // the imported region id.
        region.versions.map { RegionMapper.toRegionVersionDto(it, region) }
            .onEach { it.regionId = importedRegionId }
            .forEach { version ->
                val importedVersionId: Int? = massRegionImportServiceWrapper.importRegionVersion(version)
                // A null id means this version got no record, so its timelines are not imported.
                if (importedVersionId != null) {
                    importTimeline(importedVersionId, version.number, region.timelines)
                }
            }
    }

    private fun importTimeline(
        importedVersionId: Int, versionNumber: String, timelines: Set<RegionTimeline>
    ) {
        // Timelines are matched to a version by its number string. A timeline whose versionNumber
        // matches no version of the region is never imported.
        timelines.filter { timeline -> timeline.versionNumber == versionNumber }
            .map { RegionMapper.toRegionVersionScheduleDto(it) }
            .onEach { it.regionVersionId = importedVersionId }
            .forEach { massRegionImportServiceWrapper.importSchedule(it) }
    }
}
