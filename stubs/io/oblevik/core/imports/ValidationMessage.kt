// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

/** A finding of an import's validation, at a [level] (e.g. a type or element path). */
class ValidationMessage(val level: String, val message: String, val status: Status) {
    enum class Status { ERROR, WARNING }
}
