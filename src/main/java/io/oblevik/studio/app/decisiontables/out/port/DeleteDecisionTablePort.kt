/*
 * Port deleting a set of decision tables, named by their codes, in one call.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface DeleteDecisionTablePort {
    fun handle(event: DeleteDecisionTableEvent)
}

data class DeleteDecisionTableEvent(
    val codes: Set<String>,
    val profileCode: String? = null,
)
