/*
 * Loads one decision table as a parameter and maps it to a DecisionTable. The event's head flag
 * picks the source: the perspective provider for head reads, the parameter manager otherwise.
 * Mapping then adds two things. A master parameter first has its aliases fetched and handed to the
 * mapper. A parameter that names a master gets that master's level codes set on the mapped table
 * afterwards.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.domain.decisiontables.DecisionTable

class GetDecisionTableAdapter(
        private val parameterManagerWrapper: ParameterManagerWrapper,
        private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetDecisionTablePort {
    override fun handle(event: GetDecisionTableEvent): DecisionTable {
        val parameter = if (event.head)
            getDecisionTableHead(event)
        else
            getDecisionTable(event)

        return parameter.mapDecisionTable()
    }

    fun getDecisionTableHead(event: GetDecisionTableEvent): ParameterDto {
        // The version-specific head lookup runs only when region, version and profile are all
        // present; otherwise the plain head lookup gets the code and the profile, which may be
        // null.
        return if (event.regionCode != null && event.versionNumber != null && event.profileCode != null) {
            perspectiveProviderWrapper.getHeadParameterForVersionOrThrow(
                    event.code,
                    requireNotNull(event.regionCode),
                    requireNotNull(event.versionNumber),
                    requireNotNull(event.profileCode))
        } else {
            perspectiveProviderWrapper.getHeadParameterOrThrow(event.code, event.profileCode)
        }
    }

    private fun getDecisionTable(event: GetDecisionTableEvent): ParameterDto {
        return parameterManagerWrapper.getParameterOrThrow(event.code, event.profileCode)
    }

    private fun ParameterDto.mapDecisionTable(): DecisionTable {
        val aliases = getAliasesOfMaster()
        // The mapper gets the aliases, which are empty for non-masters, and null as its third
        // argument; masterLevels is assigned only after mapping returns.
        return DecisionTableMapper.map(this, aliases, null).also {
            if (hasMaster()) {
                setMasterLevels(it)
            }
        }
    }

    private fun ParameterDto.getAliasesOfMaster(): List<ParameterDto> {
        return if (isMaster) parameterManagerWrapper.getAliases(this) else emptyList()
    }

    private fun ParameterDto.hasMaster(): Boolean {
        return masterName != null
    }

    private fun ParameterDto.setMasterLevels(decisionTable: DecisionTable) {
        // Runs only after hasMaster has found masterName non-null; the master is looked up under
        // this parameter's profileCode, and the codes of all its levels are kept in order.
        decisionTable.masterLevels = perspectiveProviderWrapper.getParameterOrThrow(masterName!!, profileCode)
            .allLevels
            .map { it.code }
    }
}
