/*
 * Port that removes several elements from one work session; the element ids here are Long, not
 * Int.
 */
package io.oblevik.studio.app.worksession.out.port

interface RemoveElementsFromWorkSessionPort {
    fun handle(event: RemoveElementsFromWorkSessionEvent)
}

data class RemoveElementsFromWorkSessionEvent(val workSessionId: Int, val workSessionElementIds: List<Long>, val profileCode: String?)
