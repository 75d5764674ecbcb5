/*
 * Keeps the row errors in errorMessages, readable apart from the message.
 */
package io.oblevik.studio.app.exception

class MatrixImportErrorStudioException(val errorMessages: String) : RuntimeException("Rows cannot be imported:\n$errorMessages")
