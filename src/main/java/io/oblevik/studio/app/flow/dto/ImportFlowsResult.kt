/*
 * Reports an import status for each flow code, with an optional message that defaults to null.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.ImportStatus

data class ImportFlowsResult(val results: List<ImportFlowResult>) {
    data class ImportFlowResult(val code: String, val status: ImportStatus, val message: String? = null)
}
