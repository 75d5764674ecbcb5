// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.flow

import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.runtime.flow.dto.FlowDto
import tools.jackson.module.kotlin.jacksonObjectMapper

/** The implementation of a flow: its graph, kept as a body of JSON text too (so a changed flow has another digest). */
class FlowFunctionDto : FunctionImplDto() {
    var dtoBody: FlowDto? = null
        set(value) {
            field = value
            body = value?.let { JSON.writeValueAsString(it) }.orEmpty()
        }

    override fun copy() = copyInto(FlowFunctionDto()).also { it.dtoBody = dtoBody }

    private companion object {
        val JSON = jacksonObjectMapper()
    }
}
