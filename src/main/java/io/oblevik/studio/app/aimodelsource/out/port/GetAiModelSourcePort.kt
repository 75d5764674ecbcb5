/*
 * Output port that reads the current model source of a decision table identified by id and code.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource

interface GetAiModelSourcePort {
    fun handle(event: GetAiModelSourceEvent): AiModelSource
}

data class GetAiModelSourceEvent(
    val decisionTableId: Int,
    val decisionTableCode: String,
)
