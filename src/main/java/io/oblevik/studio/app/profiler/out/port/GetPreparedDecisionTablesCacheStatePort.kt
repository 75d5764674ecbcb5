/*
 * Port answering prepared decision table cache entries, each with its key, level counts and
 * optional external source.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult

interface GetPreparedDecisionTablesCacheStatePort {
    fun handle(event: GetPreparedDecisionTablesCacheStateEvent): List<GetPreparedDecisionTablesCacheStateResult>
}

object GetPreparedDecisionTablesCacheStateEvent
