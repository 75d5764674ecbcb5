/*
 * Output port that reads a decision table's model source as recorded at one history event.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource

interface GetHistoricalAiModelSourcePort {
    fun handle(event: GetHistoricalAiModelSourceEvent): AiModelSource
}

data class GetHistoricalAiModelSourceEvent(
    val decisionTableId: Int,
    val decisionTableHistoryEventId: Int,
)
