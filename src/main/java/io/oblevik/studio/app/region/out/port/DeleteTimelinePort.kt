package io.oblevik.studio.app.region.out.port

interface DeleteTimelinePort {
    fun handle(event: DeleteTimelineEvent)
}

/** Takes the last scheduled version off the region's timeline. */
data class DeleteTimelineEvent(val regionCode: String, val profileCode: String)
