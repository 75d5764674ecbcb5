/*
 * Port answering one Region by its code within a profile; the return type is non-null.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

interface GetRegionPort {
    fun handle(event: GetRegionEvent): Region
}

data class GetRegionEvent(val regionCode: String, val profileCode: String)
