// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function.rhino.suggester

import java.util.Locale
import java.util.MissingResourceException

/** One completion: what the editor shows ([display]), what it inserts ([value]) and its text in a locale. */
class RhinoSuggestion(
    val display: String,
    val value: String,
    private val describe: (Locale) -> String?
) {
    fun getDescription(locale: Locale): String =
        describe(locale) ?: throw MissingResourceException("No description of $value in $locale", javaClass.name, value)
}
