/*
 * Saves an edited decision table, but only when the stored table is open in a work session. handle
 * turns the event into a ParameterDto with tags and an optional profile. update then takes
 * identity and region from the stored copy, reuses or renews level ids and renames level codes
 * through the supplier. It also keeps the stored external-source settings, writes the definition,
 * and realigns aliases using level holders built before the renaming. A column length failure on
 * write becomes a studio exception that carries the table code.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterLevelDto
import io.oblevik.core.mp.dao.exception.WriteParameterEntryColumnLengthValidationException
import io.oblevik.core.mp.service.parameter.level.ParameterLevelHolder
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.decisiontables.exception.DecisionTableNotInOpenSessionException
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.decisiontables.mapper.ParameterDtoMapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdatedLevelCodeSupplier
import io.oblevik.studio.app.exception.DecisionTableUpdateColumnValueTooLongStudioException
import io.oblevik.studio.domain.commons.ElementType

class UpdateDecisionTableAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val tagService: TagService,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
) : UpdateDecisionTablePort {

    override fun handle(event: UpdateDecisionTableEvent) {
        val parameterDto = ParameterDtoMapper.map(event.decisionTable)
        tagService.setTags(parameterDto, event.decisionTable.tags)

        // A missing profile code gives a null profile, so every later lookup and write passes a
        // null profile code.
        val profile = event.profileCode?.let { Profile(it) }
        update(parameterDto, event.updatedLevelCodeSupplier, profile)
    }

    fun update(parameter: ParameterDto, updatedLevelSupplier: UpdatedLevelCodeSupplier?, profile: Profile?) {
        // Throws if the table is absent or not in an open work session, before update changes any
        // field of the incoming DTO.
        val openedParameterDto = getOpenedDecisionTableOrThrow(parameter.code, profile)
        // Id, code, region and region version are overwritten from the stored copy, so the payload
        // cannot change them.
        parameter.id = openedParameterDto.id
        parameter.code = openedParameterDto.code
        parameter.region = openedParameterDto.region
        parameter.regionVersion = openedParameterDto.regionVersion

        // With no supplier the lambda yields false, so every level gets a new temporary id instead
        // of reusing a stored one.
        updateLevelIds(openedParameterDto.inputLevels, parameter.inputLevels) { code -> updatedLevelSupplier?.isInputUpdated(code) == true }
        updateLevelIds(openedParameterDto.outputLevels, parameter.outputLevels) { code -> updatedLevelSupplier?.isOutputUpdated(code) == true }
        // Holders are built after ids are settled but before the codes are renamed below, so each
        // holder pairs a level id with its code from before the rename.
        val levelsHolders = getLevelsHolders(parameter)

        if(updatedLevelSupplier != null) {
            parameter.inputLevels.forEach { parameterLevelDto -> parameterLevelDto.code = updatedLevelSupplier.getInputCode(parameterLevelDto.code) }
            parameter.outputLevels.forEach { parameterLevelDto -> parameterLevelDto.code = updatedLevelSupplier.getOutputCode(parameterLevelDto.code) }
        }

        // Runs before the write, so for external-source tables the stored query, data source and
        // refresh settings replace whatever the payload carried.
        updateExternalSourceFields(openedParameterDto, parameter)

        try {
            val updated = parameterManagerWrapper.updateParameterDefinition(parameter, profile)
            updateAliasesLevelCodes(levelsHolders, updated, profile)
        } catch (ex: WriteParameterEntryColumnLengthValidationException) {
            throw DecisionTableUpdateColumnValueTooLongStudioException(parameter.code, ex)
        }
    }

    private fun getOpenedDecisionTableOrThrow(code: String, profile: Profile?): ParameterDto {
        val parameterDto = parameterManagerWrapper.getParameterOrThrow(code, profile?.code)
        if(workSessionServiceWrapper.getWorkSessionElement(parameterDto.id, ElementType.DECISION_TABLE) == null) {
            throw DecisionTableNotInOpenSessionException(code)
        }
        return parameterDto
    }

    private fun updateExternalSourceFields(opened: ParameterDto, toUpdate: ParameterDto) {
        if (!opened.isExternalSource) return
        toUpdate.externalInMemQuery = opened.externalInMemQuery
        toUpdate.externalNonMemQuery = opened.externalNonMemQuery
        toUpdate.externalDataSource = opened.externalDataSource
        toUpdate.isAutoRefresh = opened.isAutoRefresh
        toUpdate.autoRefreshPeriod = opened.autoRefreshPeriod
    }

    private fun updateAliasesLevelCodes(levelsHolders: List<ParameterLevelHolder>, updatedParameter: ParameterDto, profile: Profile?) {
        parameterManagerWrapper.updateAliasesLevelCodes(updatedParameter, levelsHolders, profile?.code)
    }

    /**
     * For each incoming level, reuses the id and index of the stored level with the same code, but
     * only if isUpdated accepts that code; otherwise it assigns a new temporary id. Example: a
     * stored AGE with id 5 and index 0, with AGE reported as updated, gives the incoming AGE id 5
     * and index 0, while an incoming CITY with no stored match gets a temporary id.
     */
    private fun updateLevelIds(oldLevels: List<ParameterLevelDto>, updatedLevels: List<ParameterLevelDto>, isUpdated: (String) -> Boolean) {
        updatedLevels.forEach { updated ->
            val dto = oldLevels.firstOrNull { old -> updated.code == old.code && isUpdated(updated.code) }
            if (dto != null) {
                updated.id = dto.id
                updated.index = dto.index
            } else {
                updated.setNewTmpId()
            }
        }
    }

    private fun getLevelsHolders(parameter: ParameterDto) = parameter.allLevels.map { ParameterLevelHolder.createHolderWithLevelTmpIdAsZeroValue(it.id, it.code) }
}
