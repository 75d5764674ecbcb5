/*
 * Holds suggestions grouped into lists under string keys.
 */
package io.oblevik.studio.app.suggestions.dto

data class SuggestionsResult(
    val suggestions: Map<String, List<SuggestionDto>>
)
