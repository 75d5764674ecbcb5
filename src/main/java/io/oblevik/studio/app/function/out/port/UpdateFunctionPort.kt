/*
 * Carries the full new state of an existing function to the adapter, with the same fields as
 * CreateFunctionEvent, including the map of supported types.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType

interface UpdateFunctionPort {
    fun handle(event: UpdateFunctionEvent)
}

data class UpdateFunctionEvent(
    val code: String,
    val type: FunctionType,
    val arguments: List<Argument>,
    val body: String,
    val description: Description,
    val profileCode: String?,
    val tags: Set<String>?,
    val supportedFunctionTypes: Map<FunctionType, Boolean>,
)
