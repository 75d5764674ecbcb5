/*
 * Appends the cause's message to the table code; a null message prints as null.
 */
package io.oblevik.studio.app.exception

class DecisionTableUpdateColumnValueTooLongStudioException(code: String, cause: Throwable) :
    RuntimeException("A value of decision table $code is too long for its column: ${cause.message}", cause)
