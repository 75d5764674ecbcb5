// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.test.arguments

import io.oblevik.core.mp.api.dto.function.FunctionFormalArgumentDto

/** The value a test gives to the argument [argument] of the function (or flow) named by [prefix]. */
class FunctionArgumentValueSource(private val prefix: String, val argument: FunctionFormalArgumentDto, val value: String?) {
    val code: String = "$prefix#${argument.name}"

    val type: String?
        get() = argument.type
}
