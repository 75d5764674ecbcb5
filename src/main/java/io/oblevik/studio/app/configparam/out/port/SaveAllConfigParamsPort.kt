/*
 * Port saving a batch of parameters, each given as area, code and value; it returns nothing.
 */
package io.oblevik.studio.app.configparam.out.port

interface SaveAllConfigParamsPort {
    fun handle(event: SaveAllConfigParamsEvent)
}

data class SaveAllConfigParamsEvent(val configParams: List<ConfigParam>) {
    data class ConfigParam(val area: String, val paramCode: String, val paramValue: String)
}
