/*
 * Loads the stored AI model file for a decision table, meaning its content and file name, for
 * callers that need the file itself rather than its metadata.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFileEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.exception.AiModelNotFoundStudioException
import io.oblevik.studio.domain.decisiontables.AiModelSourceFile

internal class GetAiModelSourceFileAdapter(
    private val aiModelSourceService: AiModelSourceService,
) : GetAiModelSourceFilePort {

    override fun handle(event: GetAiModelSourceFileEvent): AiModelSourceFile {
        // The lookup and not-found handling are the same as in GetAiModelSourceAdapter. Only the
        // mapping differs: it copies model() into fileContent and leaves out the upload date.
        return aiModelSourceService.getAiModelSource(event.decisionTableId)
            .map { dto -> fromDto(dto) }
            .orElseThrow { AiModelNotFoundStudioException(event.decisionTableCode) }
    }

    private fun fromDto(aiModelSourceDto: AiModelSourceDto) =
        AiModelSourceFile(fileContent = aiModelSourceDto.model(), fileName = aiModelSourceDto.fileName())
}
