package io.oblevik.studio.domain.profile.vo

/** The tag a profile gives its new elements and filters them by. */
data class DefaultTag(
    val value: String,
    val addAutomaticallyToNewDecisionTables: Boolean,
    val addAutomaticallyToNewFunctions: Boolean,
    val addAutomaticallyToNewFlows: Boolean,
    val useToFilterDecisionTables: Boolean,
    val useToFilterFunctions: Boolean,
    val useToFilterFlows: Boolean
)
