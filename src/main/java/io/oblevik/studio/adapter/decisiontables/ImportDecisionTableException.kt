/*
 * Signals a failed decision-table file import, with a message combining the file name and error
 * text, code DECISION_TABLE_FILE_CANNOT_BE_IMPORTED, and the file name as its only argument.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ImportDecisionTableException : StudioException {
    constructor(error: String, fileName: String) : super(
        "Decision table cannot be imported from file $fileName: $error",
        MessageCode.DECISION_TABLE_FILE_CANNOT_BE_IMPORTED,
        arrayOf(fileName)
    )

    /**
     * Builds the same message and arguments as the two-argument form, but also keeps the
     * underlying failure as the cause.
     */
    constructor(error: String, fileName: String, cause: Throwable) : super(
        "Decision table cannot be imported from file $fileName: $error",
        MessageCode.DECISION_TABLE_FILE_CANNOT_BE_IMPORTED,
        arrayOf(fileName),
        cause
    )

}
