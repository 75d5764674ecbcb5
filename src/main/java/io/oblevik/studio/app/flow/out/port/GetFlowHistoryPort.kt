/*
 * Returns the history entries of the flow with the given code in a profile.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult

interface GetFlowHistoryPort {
    fun handle(event: GetFlowHistoryEvent): List<GetFlowHistoryResult>
}

data class GetFlowHistoryEvent(val code: String, val profileCode: String?)
