/*
 * Port producing the workbook of a past version of a table, given its history id and table code.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

interface ExportHistoricalDecisionTablePort {
    fun handle(event: ExportHistoricalDecisionTableEvent): DecisionTableXlsx
}

data class ExportHistoricalDecisionTableEvent(
    val id: Int,
    val code: String,
)
