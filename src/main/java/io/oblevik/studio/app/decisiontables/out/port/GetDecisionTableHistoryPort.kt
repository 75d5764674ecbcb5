/*
 * Port listing the history entries of one decision table by code, optionally within a profile.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

interface GetDecisionTableHistoryPort {
    fun handle(event: GetDecisionTableHistoryEvent): List<DecisionTableHistoryElement>
}

data class GetDecisionTableHistoryEvent(
    val code: String,
    val profileCode: String? = null,
)
