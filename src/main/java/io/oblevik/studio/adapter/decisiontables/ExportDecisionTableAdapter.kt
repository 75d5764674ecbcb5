/*
 * Turns an export event into one spreadsheet without lookups of its own. The event's decision
 * table and external source are mapped to a ParameterDto, and an AI model source is built from
 * data the event carries. Both go to the export creator, whose filename and content are repacked
 * as a DecisionTableXlsx.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportCreator
import io.oblevik.studio.adapter.decisiontables.mapper.AiModelSourceDtoMapper
import io.oblevik.studio.adapter.decisiontables.mapper.ParameterDtoMapper
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTablePort
import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

class ExportDecisionTableAdapter(
    private val decisionTableExportCreator: DecisionTableExportCreator,
) : ExportDecisionTablePort {

    override fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx {
        val parameterDto = ParameterDtoMapper.map(event.decisionTable, event.externalSource)
        val aiModelSource = mapAiModelSource(parameterDto, event)
        return decisionTableExportCreator.create(parameterDto, aiModelSource).let {
            DecisionTableXlsx(it.filename, it.content)
        }
    }

    /**
     * The AI model source is built only when the mapped parameter is flagged as one, from the
     * event's source and file content. For any other table this returns null, so the creator gets
     * no source.
     */
    private fun mapAiModelSource(parameterDto: ParameterDto, event: ExportDecisionTableEvent): AiModelSourceDto? {
        return when {
            parameterDto.isAiModelSource -> AiModelSourceDtoMapper.map(
                parameterDto,
                event.aiModelSource,
                event.aiModelSourceFileContent
            )
            else -> null
        }
    }

}
