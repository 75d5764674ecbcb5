package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.commons.ElementType

interface DetachFromRegionPort {
    fun handle(event: DetachFromRegionEvent)
}

/** Detaches the elements of [type] named by [codes] from the region versions they are attached to. */
data class DetachFromRegionEvent(val type: ElementType, val codes: Set<String>, val profileCode: String)
