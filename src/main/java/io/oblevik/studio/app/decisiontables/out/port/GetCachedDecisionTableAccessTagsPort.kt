/*
 * Port reading the cached access tags of a decision table by code; the result may be null, so
 * callers must handle its absence.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedDecisionTableTagsResult

interface GetCachedDecisionTableAccessTagsPort {
    fun handle(event: GetCachedDecisionTableAccessTagsEvent): GetCachedDecisionTableTagsResult?
}

data class GetCachedDecisionTableAccessTagsEvent(
    val code: String,
)
