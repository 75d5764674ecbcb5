/*
 * Signals a rejected xlsx cell value, passing it both in the message text and as the
 * INVALID_XLSX_CELL_VALUE argument.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class InvalidXlsxCellValueException(cellValue: String) : StudioException(
    "Invalid cell value $cellValue",
    MessageCode.INVALID_XLSX_CELL_VALUE,
    cellValue
)
