/*
 * Port that removes one element from a work session by their Int ids; the profile code is
 * optional.
 */
package io.oblevik.studio.app.worksession.out.port

interface RemoveElementFromWorkSessionPort {
    fun handle(event: RemoveElementFromWorkSessionEvent)
}

data class RemoveElementFromWorkSessionEvent(val workSessionId: Int, val workSessionElementId: Int, val profileCode: String?)
