// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.builtin.executor

/** A util function: its [name], how a script calls it ([syntax]) and its [description], null where none is known. */
data class UtilFunctionSuggestion(
    val name: String,
    val syntax: String,
    val description: String?
)
