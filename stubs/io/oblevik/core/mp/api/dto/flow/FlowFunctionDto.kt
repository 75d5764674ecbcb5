// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.flow

import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.runtime.flow.dto.FlowDto

/** The implementation of a flow: its body, where it has one. */
class FlowFunctionDto : FunctionImplDto() {
    var dtoBody: FlowDto? = null

    override fun copy(): FunctionImplDto = copyInto(FlowFunctionDto()).also { it.dtoBody = dtoBody }
}
