// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto

import tools.jackson.databind.json.JsonMapper

/** A saved filter (bookmark) of a user ([owner] is the login, [ownerId] the id); [filter] is its JSON, whose key says what it filters. */
class ParameterFilterDto {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var filter: String = "{}"
    var owner: String? = null
    var ownerId: Int? = null

    val isOneFunction: Boolean get() = has("singleFunctionCode")
    val isFunctions: Boolean get() = has("manyFunctions")
    val isOneParameter: Boolean get() = has("singleParameter")
    val isParameters: Boolean get() = has("manyParameters")
    val isDomain: Boolean get() = has("domainNode")
    val isSession: Boolean get() = has("sessionFilter")
    val isOneFlow: Boolean get() = has("singleFlowCode")
    val isFlows: Boolean get() = has("manyFlows")

    private fun has(key: String) = JSON.readTree(filter).get(key)?.isNull == false

    private companion object {
        val JSON: JsonMapper = JsonMapper.builder().build()
    }
}
