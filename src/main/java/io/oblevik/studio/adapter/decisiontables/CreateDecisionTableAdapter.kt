/*
 * Creates a decision table as a parameter. The table is mapped to a DTO and gets its tags. If it
 * is an alias with a master, it also gets the master's region and region version. The DTO is then
 * created through the parameter manager under the event's profile. A duplicate code comes back as
 * a studio-level already-exists exception, not the parameter-layer one.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.parameter.validator.ParameterCodeNotUniqueException
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.mapper.ParameterDtoMapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTablePort
import io.oblevik.studio.app.exception.DecisionTableAlreadyExistsStudioException
import io.oblevik.studio.domain.decisiontables.DecisionTable

class CreateDecisionTableAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val tagService: TagService
) : CreateDecisionTablePort {

    override fun handle(event: CreateDecisionTableEvent) {
        val parameterDto = ParameterDtoMapper.map(event.decisionTable)
        tagService.setTags(parameterDto, event.decisionTable.tags)
        // The region is set before create runs, so the alias is created already carrying its
        // master's region.
        if (event.decisionTable.isAlias()) {
            attachRegion(parameterDto, event)
        }

        try {
            parameterManagerWrapper.create(parameterDto, event.profileCode?.let { Profile(it) })
        } catch (e: ParameterCodeNotUniqueException) {
            // The table's code is passed for the message, and the original exception is kept as
            // the cause.
            throw DecisionTableAlreadyExistsStudioException(event.decisionTable.code, e)
        }
    }

    private fun attachRegion(dto: ParameterDto, event: CreateDecisionTableEvent) {
        // requireNotNull cannot fail here, because isAlias() has already checked masterName. The
        // master is looked up under the same profile code as the new table.
        val (region, regionVersion) = getMasterRegion(requireNotNull(event.decisionTable.masterName), event.profileCode)
        // Both values are copied or neither is, so the DTO never holds a region without its
        // version.
        if (region != null && regionVersion != null) {
            dto.region = region
            dto.regionVersion = regionVersion
        }
    }

    /**
     * The alias flag alone is not enough, because without a master name there is nothing to copy a
     * region from.
     */
    private fun DecisionTable.isAlias() = alias && masterName != null

    private fun getMasterRegion(masterCode: String, profileCode: String?): Pair<RegionDto?, RegionVersionDto?> {
        val master = parameterManagerWrapper.getParameterOrThrow(masterCode, profileCode)
        return master.region to master.regionVersion
    }
}
