package io.oblevik.studio.app.region.out.port

import java.time.LocalDateTime

interface AddTimelinePort {
    fun handle(event: AddTimelineEvent)
}

/** Schedules version [AddTimeline.versionNumber] of the region to become its active version from [AddTimeline.validFrom]. */
data class AddTimelineEvent(val regionCode: String, val profileCode: String, val addTimeline: AddTimeline) {
    data class AddTimeline(val versionNumber: String, val validFrom: LocalDateTime)
}
