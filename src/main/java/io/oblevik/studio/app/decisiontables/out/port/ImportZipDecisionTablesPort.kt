/*
 * Port importing decision tables from a zip upload, optionally into a profile; the result holds
 * one entry for each file or table read.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.domain.commons.ImportedFile

interface ImportZipDecisionTablesPort {
    fun handle(event: ImportZipDecisionTablesEvent): ImportDecisionTablesResult
}

data class ImportZipDecisionTablesEvent(
    val multipartFile: ImportedFile,
    val profileCode: String? = null,
)
