package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.commons.ElementType

interface AttachToRegionPort {
    fun handle(event: AttachToRegionEvent)
}

/** Attaches the elements of [type] named by [codes] to the versions [versionsNumbers] of the region. */
data class AttachToRegionEvent(
    val type: ElementType,
    val codes: Set<String>,
    val regionCode: String,
    val versionsNumbers: Set<String>,
    val profileCode: String,
)
