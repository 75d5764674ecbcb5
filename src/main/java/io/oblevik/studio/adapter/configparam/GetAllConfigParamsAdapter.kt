/*
 * Reads all stored config params through the wrapper and maps each DTO to a GetConfigParamResult,
 * converting the created and modified dates with toLocalDateTime. handle does not read its event.
 * Results keep the wrapper's order, and an empty store gives an empty list.
 */
package io.oblevik.studio.adapter.configparam

import io.oblevik.core.mp.api.dto.domain.ConfigParamsDto
import io.oblevik.studio.adapter.core.configparam.ConfigParamsServiceWrapper
import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsPort
import io.oblevik.studio.common.util.toLocalDateTime

internal class GetAllConfigParamsAdapter(
    private val configParamsServiceAdapter: ConfigParamsServiceWrapper
) : GetAllConfigParamsPort {
    override fun handle(event: GetAllConfigParamsEvent): List<GetConfigParamResult> =
        configParamsServiceAdapter.getAll()
            .map { toResult(it) }

    private fun toResult(configParams: ConfigParamsDto) = GetConfigParamResult(
        configParams.area,
        configParams.paramCode,
        configParams.paramValue,
        configParams.createdDate.toLocalDateTime(),
        configParams.modifiedBy,
        configParams.modifiedDate.toLocalDateTime()
    )
}
