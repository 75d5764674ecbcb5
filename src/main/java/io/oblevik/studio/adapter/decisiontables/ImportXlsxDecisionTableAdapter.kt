/*
 * Serves the xlsx import port by passing the event's file, target code and profile code to the
 * xlsx importer and returning its result unchanged.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort

class ImportXlsxDecisionTableAdapter(
    private val decisionTableXlsxImporterAdapter: DecisionTableXlsxImporterAdapter,
) : ImportXlsxDecisionTablePort {

    override fun handle(event: ImportXlsxDecisionTableEvent): ImportDecisionTablesResult {
        val file = event.file
        val targetCode = event.targetCode
        val profileCode = event.profileCode
        return decisionTableXlsxImporterAdapter.importDecisionTable(
            file,
            targetCode,
            profileCode?.let { Profile(it) }
        )
    }
}
