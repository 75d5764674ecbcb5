/*
 * Holds a ParameterExcelDataExtractor and returns that same instance from unwrap, adding no
 * behavior.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.imports.parameter.excel.ParameterExcelDataExtractor

class ParameterExcelDataExtractorWrapper(private val parameterExcelDataExtractor: ParameterExcelDataExtractor) {
    fun unwrap(): ParameterExcelDataExtractor = parameterExcelDataExtractor
}
