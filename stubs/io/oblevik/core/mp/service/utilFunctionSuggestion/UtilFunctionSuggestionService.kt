// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.utilFunctionSuggestion

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.runtime.builtin.executor.UtilFunctions
import org.springframework.stereotype.Service
import java.util.Locale
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.valueParameters

/** Describes the util functions that [UtilFunctions] declares, in the languages the engine has texts for. */
@Service
class UtilFunctionSuggestionService {

    /** Each util function's name and the call a script writes, with its parameter names. */
    val syntaxByName: Map<String, String> = UtilFunctions::class.declaredMemberFunctions.sortedBy { it.name }
        .associate { f -> f.name to "util.${f.name}(${f.valueParameters.joinToString { it.name!! }})" }

    fun description(name: String, locale: Locale): String? = DESCRIPTIONS[locale.language]?.get(name)

    fun getUtilFunctionSuggestions(locale: Locale): Set<UtilFunctionSuggestion> =
        syntaxByName.map { (name, syntax) -> UtilFunctionSuggestion(name, syntax, description(name, locale)) }.toSet()

    private companion object {
        /** By language, then by function name. */
        val DESCRIPTIONS = mapOf(
            "en" to mapOf(
                "round" to "Rounds the value half up to the given number of decimal places.",
                "isBlank" to "Tells whether the text is null, empty or only whitespace.",
                "daysBetween" to "Counts the days from the first date to the second.",
            ),
            "pl" to mapOf(
                "round" to "Zaokrągla wartość (połówki w górę) do podanej liczby miejsc po przecinku.",
                "isBlank" to "Mówi, czy tekst jest pusty, null lub składa się tylko z białych znaków.",
                "daysBetween" to "Liczy dni od pierwszej daty do drugiej.",
            ),
        )
    }
}
