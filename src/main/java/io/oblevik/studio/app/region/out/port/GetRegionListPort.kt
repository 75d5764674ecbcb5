/*
 * Port answering the regions of a profile code as a list.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

interface GetRegionListPort {
    fun handle(event: GetRegionListEvent): List<Region>
}

data class GetRegionListEvent(val profileCode: String)
