/*
 * Turns the suggester's prefix-keyed lists of suggestions into a SuggestionsResult of DTOs, with
 * each description resolved for the requested locale. If any description fails to load, it is
 * reported as a SuggestionDescriptionNotFoundException carrying the prefix key.
 */
package io.oblevik.studio.adapter.core.suggestions

import io.oblevik.core.mp.service.function.rhino.suggester.RhinoSuggestion
import io.oblevik.core.mp.service.function.rhino.suggester.Suggester
import io.oblevik.studio.adapter.core.suggestions.exception.SuggestionDescriptionNotFoundException
import io.oblevik.studio.app.suggestions.dto.SuggestionDto
import io.oblevik.studio.app.suggestions.dto.SuggestionsResult
import java.util.Locale

class SuggesterWrapper(private val suggester: Suggester) {

    fun getSuggestions(locale: Locale): SuggestionsResult {
        val suggestionsByPrefix = suggester.suggestionsByPrefix
        return SuggestionsResult(suggestions = suggestionsByPrefix.mapValues {
            (key, value) -> value.toDto(key, locale)
        })
    }

    private fun List<RhinoSuggestion>.toDto(key: String, locale: Locale) = this
        .map { SuggestionDto(display = it.display, value = it.value, description = it.resolveDescription(key, locale)) }

    /**
     * runCatching catches every Throwable from getDescription, so one missing description makes
     * the whole getSuggestions call throw instead of skipping that entry.
     */
    private fun RhinoSuggestion.resolveDescription(key: String, locale: Locale): String = runCatching {
        getDescription(locale)
    }.getOrElse { throw SuggestionDescriptionNotFoundException(key) }

}
