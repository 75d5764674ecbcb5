// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.dao

import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.api.dto.function.GroovyFunctionDto
import io.oblevik.core.mp.api.dto.function.PythonFunctionDto
import io.oblevik.core.mp.api.dto.function.RhinoFunctionDto
import io.oblevik.runtime.function.FunctionType

/** Makes the implementation object of a function type, with no body and no arguments yet. */
object FunctionFactory {

    @JvmStatic
    fun createEmptyFunctionImpl(type: FunctionType?): FunctionImplDto = when (type) {
        FunctionType.GROOVY -> GroovyFunctionDto()
        FunctionType.PYTHON -> PythonFunctionDto()
        FunctionType.RHINO -> RhinoFunctionDto()
        else -> throw IllegalArgumentException("No standard function type: $type")
    }
}
