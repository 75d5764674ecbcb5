package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface GetHistoricalDecisionTablePort {
    fun handle(event: GetHistoricalDecisionTableEvent): DecisionTable
}

/** The version [id] of a decision table, as its history keeps it. */
data class GetHistoricalDecisionTableEvent(
    val id: Int,
)
