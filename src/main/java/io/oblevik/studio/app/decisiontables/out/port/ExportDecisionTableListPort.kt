/*
 * Port exporting the named decision tables of one required profile as raw bytes.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface ExportDecisionTableListPort {
    fun handle(event: ExportDecisionTableListEvent): ByteArray
}

data class ExportDecisionTableListEvent(
    val codes: Set<String>,
    val profileCode: String,
)
