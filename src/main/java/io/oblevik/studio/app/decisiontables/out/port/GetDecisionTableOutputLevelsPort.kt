/*
 * Port returning a decision table's output levels as strings; the whole list may be null.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface GetDecisionTableOutputLevelsPort {
    fun handle(event: GetDecisionTableOutputLevelsEvent): List<String>?
}

data class GetDecisionTableOutputLevelsEvent(
    val code: String,
    val profileCode: String? = null,
)
