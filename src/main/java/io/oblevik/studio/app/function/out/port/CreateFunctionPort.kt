/*
 * Hands everything needed for a new function to the adapter, which creates it in a profile that
 * may be null.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType

interface CreateFunctionPort {
    /**
     * Returns nothing, so a refusal can only surface as an exception.
     */
    fun handle(event: CreateFunctionEvent)
}

/** [supportedFunctionTypes] says which languages this installation runs; one marked false is refused. */
data class CreateFunctionEvent(
    val code: String,
    val type: FunctionType,
    val arguments: List<Argument>,
    val body: String,
    val description: Description,
    val profileCode: String?,
    val tags: Set<String>?,
    val supportedFunctionTypes: Map<FunctionType, Boolean>,
)
