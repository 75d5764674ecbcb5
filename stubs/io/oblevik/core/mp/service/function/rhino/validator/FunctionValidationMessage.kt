// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function.rhino.validator

/** A finding about a function body, at a line of it. */
open class ValidationMessageBase(val message: String)

class FunctionValidationMessage(val type: Type, message: String, val lineNumber: Int?) : ValidationMessageBase(message) {
    enum class Type { ERROR }
}
