/*
 * Port that loads one work session by its WorkSessionId; the result is not nullable.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSession
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

interface GetWorkSessionPort {
    fun handle(event: GetWorkSessionEvent): WorkSession
}

data class GetWorkSessionEvent(val id: WorkSessionId)
