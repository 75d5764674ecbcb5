// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow

/** The runtime knows flows among the functions by a prefix to their code. */
object FlowPrefix {
    const val PREFIX = "{FLOW}"

    @JvmStatic
    fun withPrefix(code: String): String = if (code.startsWith(PREFIX)) code else PREFIX + code

    @JvmStatic
    fun withoutPrefix(code: String): String = code.removePrefix(PREFIX)
}
