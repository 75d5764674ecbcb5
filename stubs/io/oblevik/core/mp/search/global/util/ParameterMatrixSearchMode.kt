// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.search.global.util

/** Which levels of a decision table's matrix a cell value search looks at. */
enum class ParameterMatrixSearchMode {
    ALL_LEVELS, INPUT_LEVELS, OUTPUT_LEVELS;

    fun includes(inputLevel: Boolean) = this == ALL_LEVELS || (this == INPUT_LEVELS) == inputLevel
}
