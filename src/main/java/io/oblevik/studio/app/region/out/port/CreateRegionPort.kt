/*
 * Port creating a region within a profile; the description may be null.
 */
package io.oblevik.studio.app.region.out.port

interface CreateRegionPort {
    fun handle(event: CreateRegionEvent)
}

data class CreateRegionEvent(val regionCode: String, val description: String?, val profileCode: String)
