/*
 * Port opening a decision table by code; emptyMatrix defaults to false and profileCode defaults to
 * null.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface OpenDecisionTablePort {
    fun handle(event: OpenDecisionTableEvent)
}

data class OpenDecisionTableEvent(
    val code: String,
    val emptyMatrix: Boolean = false,
    val profileCode: String? = null,
)
