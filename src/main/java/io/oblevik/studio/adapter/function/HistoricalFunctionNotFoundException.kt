/*
 * The exception reports a missing function history element, with code
 * FUNCTION_HISTORY_ELEMENT_NOT_FOUND and the id as its only message argument.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class HistoricalFunctionNotFoundException(id: Int) : StudioException(
    "Function history element with id: $id not found!",
    MessageCode.FUNCTION_HISTORY_ELEMENT_NOT_FOUND,
    arrayOf(id)
)
