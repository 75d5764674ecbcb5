/*
 * Runs an Excel import step against fresh ExcelImportProperties and turns the ImportStatus it
 * fills into an ImportDecisionTablesResult. The status object is shared: the callback writes file
 * results into it through the properties, and buildReport reads it only after the callback
 * returns.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.imports.ImportStatus
import io.oblevik.core.imports.parameter.excel.ExcelImportProperties
import io.oblevik.studio.adapter.core.common.FakeIntegerProgressListener
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult

object ImportPropertiesProvider {
    fun createImportProperties(use: (ExcelImportProperties) -> Unit): ImportDecisionTablesResult {
        val importStatus = ImportStatus()
        val excelImportProperties = ExcelImportProperties(
            FakeIntegerProgressListener(),
            importStatus,
            false
        )
        use(excelImportProperties)
        return buildReport(importStatus)
    }

    private fun buildReport(importStatus: ImportStatus): ImportDecisionTablesResult {
        return ImportDecisionTablesResult(
            importStatus.filesStatus.map { fileStatus ->
                ImportDecisionTablesResult.ImportDecisionTableResult(
                    fileStatus.filename,
                    fileStatus.code,
                    fileStatus.status.name.let { io.oblevik.studio.app.common.ImportStatus.valueOf(it) },
                    fileStatus.faultInfo
                )
            }
        )
    }
}
