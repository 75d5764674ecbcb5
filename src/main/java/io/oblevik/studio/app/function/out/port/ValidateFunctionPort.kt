/*
 * Checks a function body against its type and arguments, and returns messages that can point at
 * body lines.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.FunctionType

interface ValidateFunctionPort {
    fun handle(event: ValidateFunctionEvent): ValidateFunctionResult
}

/**
 * profileCode is required here, while most function events take a nullable profile.
 */
data class ValidateFunctionEvent(val type: FunctionType, val arguments: List<Argument>, val body: String, val profileCode: String)
