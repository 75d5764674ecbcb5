/*
 * Restores a decision table from a history entry. It loads the current parameter and the chosen
 * historical one, then overwrites the historical DTO's code, categories and, in some cases, region
 * version with current values. It creates a temporary parameter from that DTO and copies its AI
 * model source and matrix onto it. The temporary parameter is then activated under the current
 * code, given its SHA-1 digest and put into the parameter cache. The steps must run in this order,
 * because each one uses the IDs or fields set by the step before it.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.core.mp.service.helper.ParamSha1
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParamCacheManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParamSha1ServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.matrix.CopyMatrixWrapper
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import kotlin.jvm.optionals.getOrNull

class RestoreHistoricalDecisionTableAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val historyServiceWrapper: HistoryServiceWrapper,
    private val aiModelSourceService: AiModelSourceService,
    private val mpServiceWrapper: MpServiceWrapper,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper,
    private val copyMatrixWrapper: CopyMatrixWrapper,
    private val paramCacheManagerWrapper: ParamCacheManagerWrapper,
    private val paramSha1ServiceWrapper: ParamSha1ServiceWrapper,
) : RestoreHistoricalDecisionTablePort {

    override fun handle(event: RestoreHistoricalDecisionTableEvent) {
        // This supplies the code, categories and region version that the restored table keeps.
        val currentParameter = parameterManagerWrapper.getParameterOrThrow(event.code, event.profileCode)
        val historicalParameter = getHistoricalParameter(event)
        // The historical code is replaced so the table is activated under the current code, even
        // if the history record carries a different one.
        historicalParameter.code = currentParameter.code
        copyTags(historicalParameter, currentParameter)
        copyRegionVersion(historicalParameter, currentParameter)
        // The temporary parameter must exist before the copies below, because they write to its
        // ID. Activation comes after them so the activated table includes them.
        val tempParameter = mpCrudService2Wrapper.createTempParameter(historicalParameter, event.profileCode)
        copyAiModelSource(historicalParameter, tempParameter)
        copyMatrix(historicalParameter, tempParameter)

        val activateParameter = activateParameter(tempParameter, historicalParameter)
        // The digest has already been set inside activateParameter, so the cached DTO carries the
        // current SHA-1.
        paramCacheManagerWrapper.putAndInvalidateIndex(activateParameter)
    }

    private fun activateParameter(
        tempParameter: ParameterDto,
        historicalParameter: ParameterDto,
    ): ParameterDto {
        // Activation takes the temporary ID and the code set at the start of handle, and returns
        // the DTO that gets the digest and goes into the cache.
        val activateParameter = mpCrudService2Wrapper.activateParameter(
            tempParameter.id,
            historicalParameter.code,
        )
        setDigest(activateParameter)
        return activateParameter
    }

    private fun setDigest(activateParameter: ParameterDto): ParamSha1 {
        // The SHA-1 is looked up by the activated parameter's ID, so it can only be fetched after
        // activation.
        val paramSha1 = paramSha1ServiceWrapper.getParamSha1(activateParameter.id)
        activateParameter.digest = paramSha1.sha1
        return paramSha1
    }

    private fun copyAiModelSource(
        historicalParameter: ParameterDto,
        targetParameter: ParameterDto,
    ) {
        if (historicalParameter.isAiModelSource) {
            // An empty Optional skips the copy, and a set flag on its own does not fail.
            aiModelSourceService.getAiModelSource(historicalParameter.id).getOrNull()?.let { aiModelSource ->
                val targetAiModelSource = AiModelSourceDto(
                    targetParameter,
                    aiModelSource.fileName(),
                    aiModelSource.uploadDate(),
                    aiModelSource.model()
                )

                aiModelSourceService.updateAiModelSource(targetAiModelSource)
            }
        }
    }

    private fun copyMatrix(
        historicalParameter: ParameterDto,
        tempParameter: ParameterDto,
    ) {
        // For example, a master table that is also an AI model source gets no matrix copy; only
        // its model source is copied.
        if (historicalParameter.isMaster && !historicalParameter.isAiModelSource) {
            copyMatrixWrapper.copy(
                historicalParameter.id,
                tempParameter.id,
            )
        }
    }

    private fun copyRegionVersion(
        historicalParameter: ParameterDto,
        currentParameter: ParameterDto,
    ) {
        // Dictionaries keep their historical region version, and so does any table whose current
        // region version is null.
        if (!historicalParameter.isDictionary && currentParameter.regionVersion != null) {
            historicalParameter.regionVersion = currentParameter.regionVersion
        }
    }

    private fun copyTags(
        historicalParameter: ParameterDto,
        currentParameter: ParameterDto,
    ) {
        // The current categories list replaces the historical one as a whole; no merge is done.
        historicalParameter.categories = currentParameter.categories
    }

    private fun getHistoricalParameter(event: RestoreHistoricalDecisionTableEvent): ParameterDto {
        // Only the history of this code is searched, so a session element ID from another table is
        // not found.
        val element = historyServiceWrapper.getDecisionTableHistory(event.code).findOrThrow(
            event.sessionElementId,
            event.code
        )

        return mpServiceWrapper.findParameterHistoryElement(element.elementId)!!
    }

    /**
     * The first entry with a matching ID that is not a DELETE wins. An empty list, or one where
     * the match is only a DELETE, throws DecisionTableNotFoundStudioException with the ID and the
     * code.
     */
    private fun List<WorkSessionElementHistoryDto>.findOrThrow(
        eventId: Int,
        code: String
    ): WorkSessionElementHistoryDto =
        find { it.id == eventId && it.operation != ElementOperation.DELETE }
            ?: throw DecisionTableNotFoundStudioException(eventId, code)
}
