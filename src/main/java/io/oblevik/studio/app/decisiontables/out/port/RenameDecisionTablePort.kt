/*
 * Port renaming a decision table from oldCode to code, optionally within a profile.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface RenameDecisionTablePort {
    fun handle(event: RenameDecisionTableEvent)
}

data class RenameDecisionTableEvent(
    val oldCode: String,
    val code: String,
    val profileCode: String? = null,
)
