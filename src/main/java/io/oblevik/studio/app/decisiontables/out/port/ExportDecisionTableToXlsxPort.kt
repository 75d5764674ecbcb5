package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

/** The workbook of the decision table [ExportDecisionTableEvent.code] as it is stored. */
interface ExportDecisionTableToXlsxPort {
    fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx
}
