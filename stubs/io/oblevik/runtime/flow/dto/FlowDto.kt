// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow.dto

class ArgumentDto(val name: String, val type: String?)

/** The body of a flow: the arguments it is called with. */
class FlowDto(val arguments: List<ArgumentDto> = emptyList())
