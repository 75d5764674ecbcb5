// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.domain

data class DomainProfileDto(
    val code: String,
    val description: String?,
    val defaultTag: String?,
    val isAddTagAutomaticallyToNewParameters: Boolean,
    val isAddTagAutomaticallyToNewFunctions: Boolean,
    val isAddTagAutomaticallyToNewFlows: Boolean,
    val isUseTagToFilterParameters: Boolean,
    val isUseTagToFilterFunctions: Boolean,
    val isUseTagToFilterFlows: Boolean,
    val isUsed: Boolean
)
