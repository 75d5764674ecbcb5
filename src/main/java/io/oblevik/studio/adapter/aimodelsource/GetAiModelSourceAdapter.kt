/*
 * Reads the metadata of the AI model source attached to a decision table and turns it into the
 * domain AiModelSource.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.exception.AiModelNotFoundStudioException
import io.oblevik.studio.domain.decisiontables.AiModelSource

internal class GetAiModelSourceAdapter(
    private val aiModelSourceService: AiModelSourceService,
) : GetAiModelSourcePort {

    override fun handle(event: GetAiModelSourceEvent): AiModelSource {

        // The lookup uses the table id, but a miss is reported with the table code. fromDto keeps
        // only the file name and upload date and drops the model content the DTO also carries.
        return aiModelSourceService.getAiModelSource(event.decisionTableId)
            .map { aiModelSourceDto -> fromDto(aiModelSourceDto) }
            .orElseThrow { AiModelNotFoundStudioException(event.decisionTableCode) }
    }

    private fun fromDto(aiModelSourceDto: AiModelSourceDto) =
        AiModelSource(fileName = aiModelSourceDto.fileName(), uploadDate = aiModelSourceDto.uploadDate())
}
