/*
 * Applies an UpdateRegionEvent by loading the region for the event's code and profile, overwriting
 * its description, and saving it back through the wrapper. Only the description is taken from the
 * event, and every other field keeps the loaded value. A missing region throws
 * RegionNotFoundException before anything is saved.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.region.out.port.UpdateRegionEvent
import io.oblevik.studio.app.region.out.port.UpdateRegionPort

class UpdateRegionAdapter(

    private val regionServiceWrapper: RegionServiceWrapper

) : UpdateRegionPort {
    override fun handle(event: UpdateRegionEvent) {
        val region = findRegionOrThrow(event)
        val regionToUpdate = prepareRegionToUpdate(region, event)

        updateRegion(regionToUpdate)
    }

    // Modifies the given region in place
    private fun prepareRegionToUpdate(region: RegionDto, event: UpdateRegionEvent): RegionDto {
        // No copy is made, so the returned object is the very instance that was loaded.
        val regionToUpdate = region
        regionToUpdate.description = event.updateRegion.description

        return regionToUpdate
    }

    private fun findRegionOrThrow(event: UpdateRegionEvent): RegionDto {
        // A null lookup result becomes RegionNotFoundException carrying both codes for the error
        // message.
        return regionServiceWrapper.getRegion(event.regionCode, event.profileCode)
            ?: throw RegionNotFoundException(event.regionCode, event.profileCode)
    }

    private fun updateRegion(regionToUpdate: RegionDto) {
        regionServiceWrapper.saveRegion(regionToUpdate)
    }

}
