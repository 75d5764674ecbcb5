package io.oblevik.studio.app.decisiontables.dto

/** The access-control tags of a decision table: who may change it and who may read it. */
data class GetCachedDecisionTableTagsResult(
    val codeWriteAccess: List<String>,
    val codeReadAccess: List<String>,
)
