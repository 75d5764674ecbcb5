/*
 * Port storing a new decision table; the profile code must be passed, though it may be null.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface CreateDecisionTablePort {
    fun handle(event: CreateDecisionTableEvent)
}

data class CreateDecisionTableEvent(
    val decisionTable: DecisionTable,
    val profileCode: String?,
)
