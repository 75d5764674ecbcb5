/*
 * Port importing one workbook file of decision tables, optionally as targetCode and into a
 * profile; the result lists a status for each table read.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.domain.commons.ImportedFile

interface ImportXlsxDecisionTablePort {
    fun handle(event: ImportXlsxDecisionTableEvent): ImportDecisionTablesResult
}

data class ImportXlsxDecisionTableEvent(
    val file: ImportedFile,
    val targetCode: String? = null,
    val profileCode: String? = null,
)
