// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.mp

/** A decision table as the engine's database names it. */
class Parameter(val id: Int, val name: String)

/** A function as the engine's database names it. */
class Function(val id: Int, val name: String)
