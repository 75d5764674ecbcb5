/*
 * Port that counts a work session's elements by a plain Int id and returns a Long count.
 */
package io.oblevik.studio.app.worksession.out.port

interface GetWorkSessionElementsCountPort {
    fun handle(event: GetWorkSessionElementsCountEvent): GetWorkSessionElementsCountResult
}

data class GetWorkSessionElementsCountEvent(val id: Int)

data class GetWorkSessionElementsCountResult(val elementCount: Long)
