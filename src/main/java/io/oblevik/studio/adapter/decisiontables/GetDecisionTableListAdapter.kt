/*
 * Serves the decision-table listing port by turning the event's optional profile code and its
 * filters into a parameter query on mpServiceWrapper. Each returned ParameterDto is then mapped to
 * a DecisionTableListingRow. The pageable passes through unchanged, and rows keep the order the
 * wrapper returns.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.mapper.DecisionTableFilterMapper
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow
import io.oblevik.studio.domain.decisiontables.DecisionTableSource
import io.oblevik.studio.domain.decisiontables.InputLevelHeader
import io.oblevik.studio.domain.decisiontables.OutputLevelHeader
import io.oblevik.studio.domain.region.RegionHeader
import io.oblevik.core.mp.api.dto.ParameterDto

class GetDecisionTableListAdapter(
    private val mpServiceWrapper: MpServiceWrapper,
) : GetDecisionTableListPort {

    override fun handle(event: GetDecisionTableListEvent): List<DecisionTableListingRow> {
        // A null profile code gives a null Profile instead of a Profile built from an absent code.
        val profile = event.profileCode?.let(::Profile)
        val filter = DecisionTableFilterMapper.map(event.filters)
        return mpServiceWrapper.findParameters(profile, filter, event.pageable).map(::toDecisionTableListingRow)
    }

    /**
     * Input levels with a null source still add their label but get no InputLevelHeader, so those
     * two lists can differ in length. A region header exists only when regionCode is set. The last
     * flag is the negation of isHead.
     */
    private fun toDecisionTableListingRow(dto: ParameterDto) = DecisionTableListingRow(
        dto.id,
        dto.code,
        dto.label,
        dto.description,
        dto.categories.map { it.name },
        dto.inputLevels.map { it.label },
        dto.inputLevels.mapNotNull { l -> l.source?.let { InputLevelHeader(it, l.type) } },
        dto.outputLevels.map { OutputLevelHeader(it.code, it.type) },
        toLocalDateTime(dto.lastUpdate),
        dto.regionCode?.let { RegionHeader(it, dto.regionVersionNumber) },
        dto.isSlave,
        source(dto),
        dto.profileCode,
        !dto.isHead,
    )

    /**
     * Flags are checked in order, so a DTO marked both external and AI-model becomes EXTERNAL.
     * With neither flag set, it falls back to MATRIX.
     */
    private fun source(dto: ParameterDto) = when {
        dto.isExternalSource -> DecisionTableSource.EXTERNAL
        dto.isAiModelSource -> DecisionTableSource.AI_MODEL
        else -> DecisionTableSource.MATRIX
    }
}
