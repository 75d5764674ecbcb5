package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface GetDecisionTablePort {
    fun handle(event: GetDecisionTableEvent): DecisionTable
}

/** The decision table [code]: as the session sees it, or its [head] (in a region version). */
data class GetDecisionTableEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
)
