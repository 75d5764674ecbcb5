/*
 * Refuses exporting a function value that starts with a forbidden prefix, reported under the
 * invalid xlsx cell prefix code.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class FunctionIllegalPrefixValueStudioException(value: String) :
    StudioException("Function value may not be exported, it starts with a forbidden prefix: $value", MessageCode.INVALID_XLSX_CELL_VALUE_PREFIX, value)
