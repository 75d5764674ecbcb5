/*
 * Port changing a region; the nested UpdateRegion carries only a description, which may be null.
 */
package io.oblevik.studio.app.region.out.port

interface UpdateRegionPort {
    fun handle(event: UpdateRegionEvent)
}

data class UpdateRegionEvent(val regionCode: String, val profileCode: String, val updateRegion: UpdateRegion) {
    data class UpdateRegion(val description: String?)
}
