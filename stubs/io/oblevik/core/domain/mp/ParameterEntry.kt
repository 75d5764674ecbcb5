// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.mp

/** A row of a decision table as the engine reads it: a value for each level, inputs first. */
class ParameterEntry(val id: Int, private val values: List<String?>) {
    fun getLevelValue(index: Int): String? = values.getOrNull(index)
}
