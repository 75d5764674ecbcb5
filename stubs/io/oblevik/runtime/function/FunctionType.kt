// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.function

/** The kinds of functions the engine runs; a flow is a function too. */
enum class FunctionType(private val code: String) {
    GROOVY("groovy"), PYTHON("python"), RHINO("rhino"), FLOW("flow");

    fun code(): String = code

    companion object {
        @JvmStatic
        fun standardFunctions(): Set<String> = setOf(GROOVY, PYTHON, RHINO).map { it.code }.toSet()

        @JvmStatic
        fun of(code: String?): FunctionType? = entries.firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}
