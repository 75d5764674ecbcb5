/*
 * Port copying the table originalCode under a new code, with optional source and target profile
 * codes.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface DuplicateDecisionTablePort {
    fun handle(event: DuplicateDecisionTableEvent)
}

data class DuplicateDecisionTableEvent(
    val originalCode: String,
    val code: String,
    val profileCode: String? = null,
    val targetProfileCode: String? = null,
)
