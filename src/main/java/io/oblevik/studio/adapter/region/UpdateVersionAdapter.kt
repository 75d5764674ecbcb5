/*
 * Applies an UpdateVersionEvent in three steps: look up the version, prepare it, then save it. The
 * lookup uses the version number, region code and profile code, and a miss throws
 * VersionNotFoundException, which carries only the number and the profile code. The event's
 * description is set on a copy, and that copy is passed to the wrapper's description update.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.region.exception.VersionNotFoundException
import io.oblevik.studio.app.region.out.port.UpdateVersionEvent
import io.oblevik.studio.app.region.out.port.UpdateVersionPort

class UpdateVersionAdapter(

    private val regionServiceWrapper: RegionServiceWrapper

) : UpdateVersionPort {
    override fun handle(event: UpdateVersionEvent) {

        val regionVersion = findRegionVersionOrThrow(event)

        val regionVersionToUpdate = prepareRegionVersionToUpdate(regionVersion, event)

        updateRegionVersionDescription(regionVersionToUpdate)
    }

    private fun findRegionVersionOrThrow(event: UpdateVersionEvent): RegionVersionDto {
        return regionServiceWrapper.findVersion(event.versionNumber, event.regionCode, event.profileCode)
            ?: throw VersionNotFoundException(event.versionNumber, event.profileCode)
    }

    private fun prepareRegionVersionToUpdate(
        regionVersion: RegionVersionDto,
        event: UpdateVersionEvent
    ): RegionVersionDto {
        // The description is set on the object returned by copy(), and that object, not the loaded
        // one, is what gets saved.
        val regionVersionToUpdate = regionVersion.copy()
        regionVersionToUpdate.description = event.updateVersion.description

        return regionVersionToUpdate
    }

    private fun updateRegionVersionDescription(regionVersion: RegionVersionDto) {
        regionServiceWrapper.updateVersionDescription(regionVersion)
    }
}
