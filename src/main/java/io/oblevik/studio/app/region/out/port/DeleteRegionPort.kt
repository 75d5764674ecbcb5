/*
 * Port that takes a region code within a profile and answers nothing.
 */
package io.oblevik.studio.app.region.out.port

interface DeleteRegionPort {
    fun handle(event: DeleteRegionEvent)
}

data class DeleteRegionEvent(val regionCode: String, val profileCode: String)
