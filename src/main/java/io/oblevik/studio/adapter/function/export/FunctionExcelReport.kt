/*
 * Holds the generated workbook together with the errors found while building it.
 */
package io.oblevik.studio.adapter.function.export

import org.apache.poi.ss.usermodel.Workbook

data class FunctionExcelReport(
    val workbook: Workbook,
    val errors: List<ExportFunctionError>
)
