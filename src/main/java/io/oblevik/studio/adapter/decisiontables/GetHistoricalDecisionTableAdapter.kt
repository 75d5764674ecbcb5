/*
 * Loads a historical decision-table version by id and maps it into a DecisionTable. The mapping
 * also carries the aliases of its master and a flag telling whether this version is the current
 * head tied to another work session. The history lookup runs first because the alias and head
 * checks both read its DTO.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.exception.HistoricalDecisionTableNotFoundException
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.domain.decisiontables.DecisionTable

class GetHistoricalDecisionTableAdapter(
    private val mpServiceWrapper: MpServiceWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
) : GetHistoricalDecisionTablePort {

    override fun handle(event: GetHistoricalDecisionTableEvent): DecisionTable {
        val parameterDto = findParameterHistoryElementOrThrow(event.id)
        val aliases = getAliasesOfMaster(parameterDto)
        val isHeadChanged = isHeadChangedByOtherSession(parameterDto)
        return DecisionTableMapper.map(parameterDto, aliases, isHeadChanged)
    }

    /**
     * A missing history element throws HistoricalDecisionTableNotFoundException with the requested
     * id, so handle never maps a null.
     */
    private fun findParameterHistoryElementOrThrow(id: Int): ParameterDto {
        return mpServiceWrapper.findParameterHistoryElement(id) ?: throw HistoricalDecisionTableNotFoundException(id)
    }

    private fun getAliasesOfMaster(dto: ParameterDto): List<ParameterDto> {
        return parameterManagerWrapper.getAliases(dto)
    }

    private fun isHeadChangedByOtherSession(dto: ParameterDto): Boolean {
        val activeSession = workSessionServiceWrapper.getActiveWorkSession(false)
        val headCodeForVersion = perspectiveProviderWrapper.getHeadParameterForVersion(
            dto.code, dto.regionCode, dto.regionVersionNumber, dto.profileCode
        )
        // Finding no head for this code, region, version and profile counts as not head. Otherwise
        // the ids must match: head id 42 and dto id 42 give true.
        val isHead = headCodeForVersion?.let { it.id == dto.id } ?: false
        // With no active session the left side is null, so this holds only when the DTO's
        // sessionId is also null.
        val isInActiveSession = activeSession?.id == dto.sessionId
        // For example, when the ids match, the active session is 7 and dto.sessionId is 5, the
        // result is true.
        return isHead && !isInActiveSession
    }
}
