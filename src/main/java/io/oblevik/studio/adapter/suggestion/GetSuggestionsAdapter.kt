/*
 * Implements the suggestions output port by passing the requested locale straight to the suggester
 * wrapper. The wrapper's result is returned unchanged, with no mapping or filtering in between.
 */
package io.oblevik.studio.adapter.suggestion

import io.oblevik.studio.adapter.core.suggestions.SuggesterWrapper
import io.oblevik.studio.app.suggestions.dto.SuggestionsResult
import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import java.util.Locale

/**
 * Adapter responsible for getting suggestions in the given locale.
 */
class GetSuggestionsAdapter(private val suggesterWrapper: SuggesterWrapper) : GetSuggestionsPort {

    override fun handle(locale: Locale): SuggestionsResult =
        this.suggesterWrapper.getSuggestions(locale)

}
