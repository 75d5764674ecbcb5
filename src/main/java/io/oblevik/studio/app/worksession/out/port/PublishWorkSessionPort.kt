/*
 * Port that publishes a work session by id, with an optional description.
 */
package io.oblevik.studio.app.worksession.out.port

interface PublishWorkSessionPort {
    fun handle(event: PublishWorkSessionEvent)
}

data class PublishWorkSessionEvent(val id: Int, val description: String?)
