package io.oblevik.studio.app.decisiontables.out.port

interface RestoreHistoricalDecisionTablePort {
    fun handle(event: RestoreHistoricalDecisionTableEvent)
}

/** Makes the version that the history entry [sessionElementId] of [code] recorded the current one. */
data class RestoreHistoricalDecisionTableEvent(
    val code: String,
    val sessionElementId: Int,
    val profileCode: String? = null,
)
