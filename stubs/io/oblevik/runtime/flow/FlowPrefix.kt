// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow

/** Flows run as functions whose code carries this prefix. */
object FlowPrefix {
    private const val PREFIX = "flow:"

    @JvmStatic
    fun withPrefix(code: String): String = if (code.startsWith(PREFIX)) code else PREFIX + code

    @JvmStatic
    fun withoutPrefix(code: String): String = code.removePrefix(PREFIX)
}
