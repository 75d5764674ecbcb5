/*
 * Port that rejects a work session by id, with an optional description.
 */
package io.oblevik.studio.app.worksession.out.port

interface RejectWorkSessionPort {
    fun handle(event: RejectWorkSessionEvent)
}

data class RejectWorkSessionEvent(val id: Int, val description: String?)
