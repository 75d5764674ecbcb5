/*
 * Creates a region from a region code, description and profile code after checking through
 * RegionServiceWrapper that no region with that code and profile exists.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.exception.RegionAlreadyExistException
import io.oblevik.studio.app.region.out.port.CreateRegionEvent
import io.oblevik.studio.app.region.out.port.CreateRegionPort

class CreateRegionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : CreateRegionPort {

    override fun handle(event: CreateRegionEvent) {
        if (regionServiceWrapper.exists(event.regionCode, event.profileCode)) {
            // The error names only the region code, though existence is checked per code and
            // profile pair.
            throw RegionAlreadyExistException(event.regionCode)
        }
        val newRegion = RegionDto().apply {
            code = event.regionCode
            description = event.description
            profileCode = event.profileCode
        }
        regionServiceWrapper.create(newRegion)
    }
}
