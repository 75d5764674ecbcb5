/*
 * Output port that updates a decision table's model source, returning SUCCESS as its only result.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable

interface UpdateAiModelSourcePort {
    fun handle(event: UpdateAiModelSourceEvent): UpdateAiModelSourceResult
}

/**
 * The file content may be null, and the profile code defaults to null when it is not given.
 */
data class UpdateAiModelSourceEvent(
    val decisionTable: DecisionTable,
    val aiModelSource: AiModelSource,
    val aiModelFileContent: ByteArray?,
    val profileCode: String? = null,
)
