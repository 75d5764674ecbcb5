// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function.rhino.suggester

import io.oblevik.core.mp.service.utilFunctionSuggestion.UtilFunctionSuggestionService
import org.springframework.stereotype.Service

/** The editor's completions by the prefix they follow: after `util.`, the engine's util functions. */
@Service
class Suggester(private val utilFunctions: UtilFunctionSuggestionService) {

    val suggestionsByPrefix: Map<String, List<RhinoSuggestion>>
        get() = mapOf(UTIL_PREFIX to utilFunctions.syntaxByName.map { (name, syntax) ->
            RhinoSuggestion(syntax.removePrefix(UTIL_PREFIX), syntax) { utilFunctions.description(name, it) }
        })

    private companion object {
        const val UTIL_PREFIX = "util."
    }
}
