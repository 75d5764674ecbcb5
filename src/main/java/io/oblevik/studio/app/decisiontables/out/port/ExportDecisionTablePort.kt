/*
 * Port turning a decision table into its workbook; the event may add a profile, an external
 * source, and an AI model source with its file bytes.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx
import io.oblevik.studio.domain.decisiontables.ExternalSource

interface ExportDecisionTablePort {
    fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx
}

data class ExportDecisionTableEvent(
    val decisionTable: DecisionTable,
    val profileCode: String? = null,
    val externalSource: ExternalSource? = null,
    val aiModelSource: AiModelSource? = null,
    val aiModelSourceFileContent: ByteArray? = null,
) {
    /**
     * Read from decisionTable each time, never stored on its own.
     */
    val code: String
        get() = decisionTable.code
}
