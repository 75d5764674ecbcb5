/*
 * Holds an ExcelZipFileParameterService and returns that same instance from unwrap, adding no
 * behavior.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.imports.parameter.excel.ExcelZipFileParameterService

class ExcelZipFileParameterServiceWrapper(private val excelZipFileParameterService: ExcelZipFileParameterService) {
    fun unwrap(): ExcelZipFileParameterService = excelZipFileParameterService
}
