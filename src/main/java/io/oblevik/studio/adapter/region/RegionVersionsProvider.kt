/*
 * Lists the distinct version numbers of a region found by its code and profile. A missing region
 * throws RegionNotFoundException.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.exception.RegionNotFoundException

class RegionVersionsProvider(
    private val regionServiceWrapper: RegionServiceWrapper
) {
    /**
     * requireNotNull throws IllegalArgumentException if the wrapper returns null. Versions with a
     * null number are dropped, and duplicate numbers collapse in the set.
     */
    fun getRegionVersions(regionCode: String, profileCode: String): Set<String> =
        requireNotNull(
            regionServiceWrapper.getVersionsForRegion(
                findRegionOrThrow(regionCode, profileCode).id
            )
        ).mapNotNull { it.number }.toSet()

    private fun findRegionOrThrow(regionCode: String, profileCode: String): RegionDto =
        (regionServiceWrapper.getRegion(regionCode, profileCode) ?: throw RegionNotFoundException(regionCode, profileCode))
}
