/*
 * Port that returns the owner of a work session as a string.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.vo.WorkSessionId

interface GetWorkSessionOwnerPort {
    fun handle(event: GetWorkSessionOwnerEvent): String
}

data class GetWorkSessionOwnerEvent(val id: WorkSessionId)
