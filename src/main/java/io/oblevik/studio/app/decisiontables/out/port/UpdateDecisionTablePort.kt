/*
 * Port saving a changed decision table; the event may carry an UpdatedLevelCodeSupplier that maps
 * the kept input and output levels to their new codes.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface UpdateDecisionTablePort {
    fun handle(event: UpdateDecisionTableEvent)
}

data class UpdateDecisionTableEvent(
    val decisionTable: DecisionTable,
    val profileCode: String? = null,
    val updatedLevelCodeSupplier: UpdatedLevelCodeSupplier? = null,
)
