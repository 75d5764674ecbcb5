/*
 * Exposes the configuration parameter service to studio code, passing reads straight through and
 * adding the current user name to each save.
 */
package io.oblevik.studio.adapter.core.configparam

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.mp.api.dto.domain.ConfigParamsDto
import io.oblevik.core.mp.service.configuration.ConfigParamsService

class ConfigParamsServiceWrapper(private val configParamsService: ConfigParamsService) {

    fun getAll(): List<ConfigParamsDto> {
        return configParamsService.getAll()
    }

    fun saveAll(configParams: List<ConfigParamsDto>) {
        // The user name is taken from LoginHelper at the moment of the call.
        configParamsService.saveAll(configParams, LoginHelper.getCurrentUserName())
    }
}
