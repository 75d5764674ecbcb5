/*
 * Port answering a list of decision table codes, each with its params and heads lists.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult

interface GetDecisionTablesCacheStatePort {
    fun handle(event: GetDecisionTablesCacheStateEvent): List<GetDecisionTablesCacheStateResult>
}

object GetDecisionTablesCacheStateEvent
