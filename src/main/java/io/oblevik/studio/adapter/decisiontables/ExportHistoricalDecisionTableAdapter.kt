/*
 * Exports one decision table addressed by its id rather than by code. The parameter is read
 * through the manager wrapper. A table flagged as an AI model source must also have a stored
 * source under the same id, and the creator's output is wrapped as a DecisionTableXlsx.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.exception.parameter.AiModelSourceNotFoundException
import io.oblevik.core.exception.parameter.ParameterNotFoundException
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportCreator
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

class ExportHistoricalDecisionTableAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val aiModelSourceService: AiModelSourceService,
    private val decisionTableExportCreator: DecisionTableExportCreator,
) : ExportHistoricalDecisionTablePort {

    override fun handle(event: ExportHistoricalDecisionTableEvent): DecisionTableXlsx {
        val decisionTableId = event.id
        try {
            val parameterDto = parameterManagerWrapper[decisionTableId]

            val aiModelSource = when {
                // Unlike the list export, a missing source is an error here.
                // AiModelSourceNotFoundException is not caught below and reaches the caller
                // unchanged.
                parameterDto.isAiModelSource -> aiModelSourceService
                    .getAiModelSource(decisionTableId)
                    .orElseThrow { AiModelSourceNotFoundException(decisionTableId) }
                else -> null
            }

            return decisionTableExportCreator.create(parameterDto, aiModelSource).let {
                DecisionTableXlsx(it.filename, it.content)
            }
        } catch (exception: ParameterNotFoundException) {
            throw DecisionTableNotFoundStudioException(decisionTableId, event.code, exception)
        }
    }
}
