package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.ImportStatus

/** What an import of decision tables did: one result for each file (or table) read. */
data class ImportDecisionTablesResult(val results: List<ImportDecisionTableResult>) {

    data class ImportDecisionTableResult(
        val filename: String?,
        val code: String?,
        val status: ImportStatus,
        val faultInfo: String?,
    )
}
