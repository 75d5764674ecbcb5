/*
 * Holds a ParameterExcelImportFacade and returns that same instance from unwrap, adding no
 * behavior.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.imports.parameter.excel.ParameterExcelImportFacade

class ParameterExcelImportFacadeWrapper(private val parameterExcelImportFacade: ParameterExcelImportFacade) {
    fun unwrap(): ParameterExcelImportFacade = parameterExcelImportFacade
}
