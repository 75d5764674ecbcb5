/*
 * Stores a new AI model source for a decision table through ParameterManagerWrapper and reports
 * success. The decision table is first mapped to a ParameterDto. That DTO is then bundled with the
 * event's file name, upload date and file content into an AiModelSourceDto before the update call.
 */
package io.oblevik.studio.adapter.aimodelsource

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.mapper.ParameterDtoMapper
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourcePort

internal class UpdateAiModelSourceAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper
) : UpdateAiModelSourcePort {

    override fun handle(event: UpdateAiModelSourceEvent): UpdateAiModelSourceResult {
        val parameter = ParameterDtoMapper.map(event.decisionTable)
        val aiModelSourceDto = toDto(event, parameter)

        // A null profileCode passes a null profile; any other value is wrapped in Profile. Any
        // exception from the wrapper propagates, so SUCCESS is returned only after the update call
        // finishes.
        parameterManagerWrapper.updateAiModelSource(
            decisionTableCode = event.decisionTable.code,
            aiModelSourceDto = aiModelSourceDto,
            profile = event.profileCode?.let(::Profile)
        )

        return UpdateAiModelSourceResult.SUCCESS
    }

    /**
     * The AiModelSourceDto constructor is called positionally, so the order of parameter, file
     * name, upload date and file content must match its declaration.
     */
    private fun toDto(event: UpdateAiModelSourceEvent, parameter: ParameterDto) =
        AiModelSourceDto(
            parameter,
            event.aiModelSource.fileName,
            event.aiModelSource.uploadDate,
            event.aiModelFileContent
        )
}
