/*
 * Port listing configuration parameters; its event has no fields, so a request carries no filter.
 */
package io.oblevik.studio.app.configparam.out.port

import io.oblevik.studio.app.configparam.dto.GetConfigParamResult

interface GetAllConfigParamsPort {
    fun handle(event: GetAllConfigParamsEvent): List<GetConfigParamResult>
}

class GetAllConfigParamsEvent
