/*
 * Saves a full set of config params. Each event entry is turned into a new DTO, the stored params
 * are read, and each DTO takes the id of a stored param with the same area and code before the
 * list goes to saveAll. Entries without a match keep the DTO's default id.
 */
package io.oblevik.studio.adapter.configparam

import io.oblevik.core.mp.api.dto.domain.ConfigParamsDto
import io.oblevik.studio.adapter.core.configparam.ConfigParamsServiceWrapper
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsPort

internal class SaveAllConfigParamsAdapter(
    private val configParamsServiceWrapper: ConfigParamsServiceWrapper
) : SaveAllConfigParamsPort {
    override fun handle(event: SaveAllConfigParamsEvent) {
        val newConfigParams = event.configParams
            .map { toDto(it) }

        val oldConfigParams = configParamsServiceWrapper.getAll()

        // Ids are written into the DTOs in place, so this step must come before saveAll.
        newConfigParams.setIds(oldConfigParams)

        configParamsServiceWrapper.saveAll(newConfigParams)
    }

    // Reuses the ids of stored params with the same area and code, so they are updated instead of added again.
    private fun List<ConfigParamsDto>.setIds(oldConfigParams: List<ConfigParamsDto>) {
        forEach { newConfigParam ->
            setIdIfExistsOldParamWithAreaAndCode(newConfigParam, oldConfigParams)
        }
    }

    private fun setIdIfExistsOldParamWithAreaAndCode(
        newConfigParam: ConfigParamsDto,
        oldConfigParams: List<ConfigParamsDto>
    ) {
        // When storage holds duplicate area and code pairs, the first one wins. When nothing
        // matches, the id is left unchanged.
        oldConfigParams.firstOrNull {
            newConfigParam.area == it.area &&
                newConfigParam.paramCode == it.paramCode
        }
            ?.let { newConfigParam.id = it.id }
    }

    /**
     * Only area, code and value are set. All other fields keep ConfigParamsDto's defaults.
     */
    private fun toDto(configParam: SaveAllConfigParamsEvent.ConfigParam) = ConfigParamsDto().apply {
        area = configParam.area
        paramCode = configParam.paramCode
        paramValue = configParam.paramValue
    }
}
