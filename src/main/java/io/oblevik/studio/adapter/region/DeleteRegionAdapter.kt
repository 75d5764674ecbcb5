/*
 * Deletes a region for a profile, but only after two checks pass: the region must exist for the
 * given region code and profile code, and none of its versions may have elements in an open work
 * session. handle runs lookup, then the session check, then deletion in that order, so nothing is
 * deleted if either check throws.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionInOpenSessionException
import io.oblevik.studio.app.region.out.port.DeleteRegionEvent
import io.oblevik.studio.app.region.out.port.DeleteRegionPort

class DeleteRegionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
) : DeleteRegionPort {

    override fun handle(event: DeleteRegionEvent) {
        val dto = findRegionOrThrow(event.regionCode, event.profileCode)
        validateRegionVersionsElementsNotInOpenSession(dto)
        regionServiceWrapper.deleteRegion(dto.id, dto.profileCode)
    }

    private fun validateRegionVersionsElementsNotInOpenSession(region: RegionDto) {
        // A null version list skips the check entirely, so the region is deleted. An empty list
        // gathers nothing and has the same effect.
        regionServiceWrapper.getVersionsForRegion(region.id)?.let { versions ->
            val users = versions.flatMap { version: RegionVersionDto ->
                workSessionServiceWrapper.getOpenSessionWithElementsInVersion(version.id)
            }
            if (users.isNotEmpty()) {
                throw RegionVersionInOpenSessionException(region.code, users)
            }
        }
    }

    /**
     * A null result from the lookup becomes RegionNotFoundException carrying both codes.
     */
    private fun findRegionOrThrow(regionCode: String, profileCode: String): RegionDto =
        regionServiceWrapper.getRegion(regionCode, profileCode)
            ?: throw RegionNotFoundException(regionCode, profileCode)
}
