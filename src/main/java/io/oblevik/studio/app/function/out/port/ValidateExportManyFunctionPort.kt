/*
 * Checks the functions with the listed codes before export and returns errors and warnings for
 * each function.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult

interface ValidateExportManyFunctionPort {
    fun handle(event: ValidateExportManyFunctionEvent): ValidateExportManyFunctionResult
}

data class ValidateExportManyFunctionEvent(val codes: List<String>, val profileCode: String?)
