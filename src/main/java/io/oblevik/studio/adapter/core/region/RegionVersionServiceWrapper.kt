/*
 * Forwards version attachment and edition checks to RegionVersionService, adding only the argument
 * shaping in attachElementsToVersions.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.core.mp.api.dto.region.RegionVersionEditionValidationResult
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.region.RegionVersionService

class RegionVersionServiceWrapper(private val regionVersionService: RegionVersionService) {
    fun attachElementsToVersions(
        elementType: MpElementType,
        elementIds: List<Int>,
        regionVersionIds: List<Int>,
        currentProfileCode: String
    ) {
        // The fourth argument is always null here, so callers cannot supply it; the other
        // arguments pass through in order.
        regionVersionService.attachElementsToVersions(
            elementType,
            elementIds,
            regionVersionIds,
            null,
            currentProfileCode
        )
    }

    fun isRegionVersionEditionDisabled(workSessionId: Int): RegionVersionEditionValidationResult {
        return regionVersionService.isRegionVersionEditionDisabled(workSessionId)
    }
}
