/*
 * Port extracting the given decision tables, optionally from one profile, into raw bytes.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface ExtractDecisionTablePort {
    fun handle(event: ExtractDecisionTableEvent): ByteArray
}

data class ExtractDecisionTableEvent(
    val codes: Collection<String>,
    val profileCode: String? = null,
)
