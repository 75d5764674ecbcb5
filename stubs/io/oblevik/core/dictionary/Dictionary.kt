// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dictionary

/** A user-defined type: a decision table marked as dictionary, whose first column holds the allowed values. */
data class Dictionary(val code: String, val values: List<String>)
