/*
 * Output port that fetches a decision table's model source file by table id and code.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSourceFile

interface GetAiModelSourceFilePort {
    fun handle(event: GetAiModelSourceFileEvent): AiModelSourceFile
}

data class GetAiModelSourceFileEvent(
    val decisionTableId: Int,
    val decisionTableCode: String,
)
