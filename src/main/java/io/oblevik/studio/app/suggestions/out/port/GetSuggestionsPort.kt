package io.oblevik.studio.app.suggestions.out.port

import io.oblevik.studio.app.suggestions.dto.SuggestionsResult
import java.util.Locale

/** The editor's code suggestions, by the prefix they follow, described in the given locale. */
interface GetSuggestionsPort {
    fun handle(locale: Locale): SuggestionsResult
}
