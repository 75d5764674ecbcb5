/*
 * Serves the port for the AI model source tied to a decision table history entry and returns the
 * same metadata shape as the current-source lookup.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourcePort
import io.oblevik.studio.domain.decisiontables.AiModelSource

internal class GetHistoricalAiModelSourceAdapter(
    private val aiModelSourceService: AiModelSourceService,
) : GetHistoricalAiModelSourcePort {
    override fun handle(event: GetHistoricalAiModelSourceEvent): AiModelSource {

        // The service is queried with decisionTableId, exactly as in the non-historical adapter.
        // decisionTableHistoryEventId is used only to build
        // HistoricalAiModelNotFoundStudioException when the Optional comes back empty.
        return aiModelSourceService.getAiModelSource(event.decisionTableId)
            .map { aiModelSourceDto -> fromDto(aiModelSourceDto) }
            .orElseThrow { HistoricalAiModelNotFoundStudioException(event.decisionTableHistoryEventId) }
    }

    private fun fromDto(aiModelSourceDto: AiModelSourceDto) = AiModelSource(
        fileName = aiModelSourceDto.fileName(),
        uploadDate = aiModelSourceDto.uploadDate()
    )
}
