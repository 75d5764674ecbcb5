/*
 * One suggestion: its display text, its value and a description.
 */
package io.oblevik.studio.app.suggestions.dto

data class SuggestionDto(
    val display: String,
    val value: String,
    val description: String
)
