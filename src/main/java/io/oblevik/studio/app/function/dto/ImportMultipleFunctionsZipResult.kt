/*
 * Reports the import status of each function by name, with optional info text.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.ImportStatus

data class ImportMultipleFunctionsZipResult(val functions: List<ImportFunctionResult>) {
    data class ImportFunctionResult(val name: String, val status: ImportStatus, val info: String?)
}
